/*
 * On click, asks the input method manager to show the soft keyboard for the dark search bar's
 * input field.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchBarDarkFocusListener implements View.OnClickListener {
    final SearchBarDark darkSearchBar;

    SearchBarDarkFocusListener(SearchBarDark darkSearchBar) {
        this.darkSearchBar = darkSearchBar;
    }
    
    public final void onClick(View v) {
        // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
        // decline it.
        this.darkSearchBar.inputMethodManager.showSoftInput(this.darkSearchBar.input, InputMethodManager.SHOW_IMPLICIT);
    }
}
