package com.brinotro.jjg.parent.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchBarDarkTextWatcher implements TextWatcher {
    final SearchBarDark darkSearchBar;

    SearchBarDarkTextWatcher(SearchBarDark darkSearchBar) {
        this.darkSearchBar = darkSearchBar;
    }

    
    public final void afterTextChanged(Editable s) {
        // The text is trimmed first, so input made only of spaces counts as empty. The clear
        // button is then hidden and resetSearch runs instead of a query.
        String src = s.toString().trim();
        if (src != null && src.length() != 0) {
            this.darkSearchBar.clearButton.setVisibility(View.VISIBLE);
            this.darkSearchBar.startQuery(src);
        } else {
            this.darkSearchBar.clearButton.setVisibility(View.GONE);
            this.darkSearchBar.resetSearch();
        }
    }
    
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
