/*
 * Routes the entry picked in a dialog: entry 0 opens the camera, entry 1 the image picker, and
 * entry 2 the system covers screen for a result. Other entries do nothing, and the dialog is
 * dismissed in every case.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ImageChooseSourceDialogListener implements DialogInterface.OnClickListener {
    private final ImageChooseActivity activity;

    ImageChooseSourceDialogListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.openCamera();
                break;
            case 1:
                activity.pickImage();
                break;
            case 2:
                // The covers screen is started with request code 23 and receives userId only when
                // it is set.
                final Intent sysIntent = new Intent(activity, SystemCoversActivity.class);
                if (activity.userId != null) {
                    sysIntent.putExtra("com.brinotro.jjg.parent.String", activity.userId);
                }
                activity.launchForResultWithTitleOrPic(sysIntent, 23, activity.subtitle,
                        activity.pictureId);
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
