/*
 * Click handler for the message input of the message details screen. Every tap, from whatever
 * view, calls onDismissRequested with true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class InputClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    InputClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click on the input closes the expression panel and brings the keyboard back.
        activity.onDismissRequested(true);
    }
}
