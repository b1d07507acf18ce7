/*
 * Toggles between the input states of the message details screen based on whether the keyboard
 * helper panel is GONE.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class InputToggleClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    InputToggleClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A GONE panel leads to hideKeyboard; any other visibility leads to
        // onDismissRequested(true).
        if (activity.keyboardHelper.getVisibility() == View.GONE) {
            activity.hideKeyboard();
        } else {
            activity.onDismissRequested(true);
        }
    }

}
