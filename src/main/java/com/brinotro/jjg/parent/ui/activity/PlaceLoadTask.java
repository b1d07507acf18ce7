/*
 * Background step that fetches a static map image for the activity's coordinates, location URI and
 * map size. It stores the image on the activity for PlaceLoadCallback to display.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.StaticMapUtil;

final class PlaceLoadTask extends BackgroundTask {

    final PlaceActivity activity;

    PlaceLoadTask(PlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle bundle) {
        this.activity.mapBitmap = StaticMapUtil.getStaticMap(this.activity.latitude, this.activity.longitude,
                this.activity.locationUri, this.activity.mapWidth, this.activity.mapHeight);
        // A null result becomes error 120001.
        if (this.activity.mapBitmap == null) {
            throw new ErrorCodeException(120001);
        }
    }
}
