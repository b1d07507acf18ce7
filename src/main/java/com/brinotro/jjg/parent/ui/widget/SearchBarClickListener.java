/*
 * Tap handler that asks the input method manager to open the soft keyboard for the search bar's
 * input field, as an implicit request.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchBarClickListener implements View.OnClickListener {
    final SearchBar bar;

    SearchBarClickListener(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.inputMethodManager.showSoftInput(bar.input, InputMethodManager.SHOW_IMPLICIT);
    }
}
