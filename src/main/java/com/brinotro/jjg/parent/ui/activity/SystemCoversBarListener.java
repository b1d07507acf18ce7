/*
 * Title bar handler for the cover picker: the left zone goes back and the right zone confirms the
 * selected cover.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class SystemCoversBarListener implements TitleZoneListener {
    private final SystemCoversActivity activity;
    
    SystemCoversBarListener(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone tag) {
        if (tag == TitleZone.LEFT) {
            activity.onBackPressed();
        } else if (tag == TitleZone.RIGHT) {
            // When flag is set, the chosen cover URL is returned to the caller under the String
            // extra at once. Otherwise saveCover is called, and SystemCoversSaveCallback returns
            // the URL on success.
            if (activity.flag) {
                Intent data = new Intent();
                data.putExtra("com.brinotro.jjg.parent.String", activity.selectedCover);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                SystemCoversActivity.saveCover(activity);
            }
        }
    }
}
