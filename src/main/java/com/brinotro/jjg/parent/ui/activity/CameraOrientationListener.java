/*
 * Follows device rotation for CameraActivity by snapping each sensor reading to 0, 90, 180 or 270
 * degrees and calling applyOrientation only when that snapped value changes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.OrientationEventListener;

final class CameraOrientationListener extends OrientationEventListener {
    final CameraActivity activity;

    public CameraOrientationListener(CameraActivity cameraActivity, Context context) {
        super(context);
        this.activity = cameraActivity;
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        // Round to the nearest multiple of 90 degrees.
        activity.orientation = ((orientation + 45) / 90 * 90) % 360;
        // Examples: 100 gives (145/90)*90 = 90; 350 gives 395/90*90 = 360, which % 360 turns into
        // 0. The comparison with lastOrientation stops readings within the same quarter from
        // re-applying the rotation.
        if(activity.orientation != activity.lastOrientation) {
            activity.lastOrientation = activity.orientation;
            CameraActivity.applyOrientation(activity, activity.lastOrientation);
        }
    }
}
