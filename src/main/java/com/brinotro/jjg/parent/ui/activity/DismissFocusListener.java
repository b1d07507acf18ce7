/*
 * Calls onDismissRequested with true when its view gains focus.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class DismissFocusListener implements View.OnFocusChangeListener {
    final JmessageDetailsActivity activity;

    DismissFocusListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // v.isFocused() is read rather than hasFocus, so losing focus does nothing.
        if (v.isFocused())
            activity.onDismissRequested(true);
    }
}
