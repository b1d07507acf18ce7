/*
 * Routes title bar taps. The left zone behaves like the back key, and the right zone finishes with
 * result -1 (RESULT_OK) and an empty intent; other zones do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

final class PlaceTitleBarListener implements TitleZoneListener {

    final PlaceActivity activity;

    PlaceTitleBarListener(PlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        if (zone == TitleZone.LEFT) {
            this.activity.onBackPressed();
            return;
        }

        if (zone == TitleZone.RIGHT) {
            Intent intent = new Intent();
            this.activity.setResult(-1, intent);
            this.activity.finish();
        }
    }
}
