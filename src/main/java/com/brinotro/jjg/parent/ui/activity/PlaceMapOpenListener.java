/*
 * Opens the location in an external map app with an ACTION_VIEW intent, choosing the URI form from
 * the activity's mode.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LogUtil;

final class PlaceMapOpenListener implements View.OnClickListener {

    final PlaceActivity activity;

    PlaceMapOpenListener(PlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Uri uri;
        // Mode 0 treats locationUri as a complete URI. Any other mode wraps it as a geo query, so
        // a value X becomes geo:0,0?q=X.
        if (this.activity.mode == 0) {
            uri = Uri.parse(this.activity.locationUri);
        } else {
            uri = Uri.parse(String.format("geo:0,0?q=%s", new Object[]{this.activity.locationUri}));
        }
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.place_map_open_toast, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            LogUtil.logError("start map engine activity fail");
        }
    }
}
