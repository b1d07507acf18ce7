/*
 * Returns the image_source value to the caller under the "image_source" extra, with result code 0,
 * and then closes the crop screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class CropConfirmClickListener implements android.view.View.OnClickListener {

    CropConfirmClickListener(CropImageActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("image_source", activity.imageSource);
        activity.setResult(0, intent);
        activity.finish();
    }

    final CropImageActivity activity;
}
