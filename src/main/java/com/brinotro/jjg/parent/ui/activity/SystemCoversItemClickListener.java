/*
 * Previews the tapped cover by passing the URL of the picture at the clicked position to
 * SystemCoversActivity.showCover. The position indexes covers directly, matching
 * SystemCoversAdapter.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Picture;

final class SystemCoversItemClickListener implements AdapterView.OnItemClickListener {
    private final SystemCoversActivity activity;
    
    SystemCoversItemClickListener(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemCoversActivity.showCover(activity, ((Picture) activity.covers.get(position)).url);
    }
}
