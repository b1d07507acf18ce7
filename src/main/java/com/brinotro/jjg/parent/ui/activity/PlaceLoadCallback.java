/*
 * Handles the static map load. It closes the progress dialog and, on success, puts the loaded
 * bitmap into the map view; any failure is reported and then finishes the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PlaceLoadCallback implements ResultCallback {

    final PlaceActivity activity;

    PlaceLoadCallback(PlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        this.activity.dismissDialog();
        if (code == 0) {
            this.activity.mapView.setImageBitmap(this.activity.mapBitmap);
            return;
        }

        // 120001 is what PlaceLoadTask throws when no map bitmap came back, so it gets its own
        // message instead of generic handling.
        if (code == 120001) {
            this.activity.toast.showResource(R.string.place_load_text, 1);
        } else {
            this.activity.sendRequest(code, error, -1);
        }

        this.activity.finish();
    }
}
