/*
 * A click asks the input method manager to show the soft keyboard for the search box.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardListener implements View.OnClickListener {
    final ContactSelectActivity activity;

    ShowKeyboardListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.searchEdit, 1);
    }
}
