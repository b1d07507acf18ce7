/*
 * Cancelling the attached dialog ends the chooser screen through cancelAndFinish() rather than
 * leaving it open without a choice.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

class ImageChooseCancelListener implements DialogInterface.OnCancelListener {
    private final ImageChooseActivity activity;

    ImageChooseCancelListener(ImageChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelAndFinish();
    }
}
