/*
 * Drives searching from the input text: after each edit, non-blank trimmed text shows the clear
 * button and starts a query, while blank text hides the button and resets the search.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchBarTextWatcher implements TextWatcher {
    final SearchBar searchBar;

    SearchBarTextWatcher(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    public final void afterTextChanged(Editable s) {
        // Trimming decides the branch, e.g. "  ab " queries "ab" while "   " resets.
        String text = s.toString().trim();
        if (text != null && text.length() != 0) {
            this.searchBar.clearButton.setVisibility(View.VISIBLE);
            this.searchBar.startQuery(text);
        } else {
            this.searchBar.clearButton.setVisibility(View.GONE);
            this.searchBar.resetSearch();
        }
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged are left empty.
     */
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
}
