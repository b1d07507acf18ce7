/*
 * Runs or ends contact search as the search box changes. Only afterTextChanged acts; the other two
 * callbacks are empty.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final ContactSelectActivity activity;

    SearchTextWatcher(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Surrounding blanks are trimmed, so "  ab " searches for "ab" and a box of only spaces
        // counts as empty.
        String searchKey = editable.toString().trim();
        if ((searchKey != null) && (searchKey.length() != 0)) {
            // The clear button is shown for any non-empty key; the empty branch calls exitSearch
            // only.
            this.activity.clearButton.setVisibility(View.VISIBLE);
            this.activity.search(searchKey);
        } else {
            this.activity.exitSearch();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
