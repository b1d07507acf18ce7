/*
 * Forwards a click on its view to onDismissRequested with true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    DismissClickListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The same call is made by the touch and focus dismiss listeners.
        activity.onDismissRequested(true);
    }
}
