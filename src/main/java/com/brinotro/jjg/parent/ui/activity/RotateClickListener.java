/*
 * Rotates the crop image by a quarter turn each tap, in either direction. scaleMode counts net
 * turns, and rotation adds 90 or 270 each time without wrapping; four right taps give 360. After a
 * rotation, the matrix is copied to imageMatrix and applied to the view.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.R;

final class RotateClickListener implements android.view.View.OnClickListener {

    RotateClickListener(CropImageActivity activity2) {
        this.activity = activity2;
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.ro_right) {
            activity.baseMatrix.postRotate(90F, activity.cropSize / 2, activity.areaHeight / 2);
            activity.scaleMode++;
            activity.rotation = activity.rotation + 90F;
        } else {
            activity.baseMatrix.postRotate(270F, activity.cropSize / 2, activity.areaHeight / 2);
            activity.scaleMode--;
            activity.rotation = activity.rotation + 270F;
        }
        // Math.abs is needed because -1 % 2 is -1 in Java. Even counts keep orientation equal to
        // landscape's, and odd counts swap it. For example, landscape 1 with scaleMode -1 gives
        // orientation 0.
        if (Math.abs(activity.scaleMode) % 2 == 0) {
            if (activity.landscape != 1) {
                activity.orientation = 0;
            } else {
                activity.orientation = 1;
            }
        } else if (activity.landscape == 1) {
            activity.orientation = 0;
        } else {
            activity.orientation = 1;
        }
        activity.imageMatrix.set(activity.baseMatrix);
        activity.highLightView.setImageMatrix(activity.imageMatrix);
    }

    final CropImageActivity activity;
}
