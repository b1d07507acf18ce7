/*
 * Shows SecurityBindActivity's __clearImg only while the input field has focus and holds text.
 * Losing focus or being empty hides it.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ClearButtonVisibilityListener
        implements View.OnFocusChangeListener {
    final SecurityBindActivity activity;

    ClearButtonVisibilityListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The text is not trimmed here, so a field holding only spaces still shows the button.
        if (focused && this.activity.__text.getText().length() != 0) {
            this.activity.__clearImg.setVisibility(View.VISIBLE);
        } else {
            this.activity.__clearImg.setVisibility(View.GONE);
        }
    }
}
