/*
 * Drives the contact search from the search box; only afterTextChanged acts, and the other two
 * callbacks are empty.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InviteContactSearchTextWatcher implements TextWatcher {
    private final InviteContactListActivity activity;

    InviteContactSearchTextWatcher(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // do nothing
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // The text is trimmed first, so "  ab " searches for "ab", and whitespace-only input
        // clears the search just like empty input.
        final String keyword = s.toString().trim();
        if (keyword == null || keyword.length() == 0) {
            InviteContactListActivity.clearSearch(activity);
        } else {
            // The clear button becomes visible before the search starts.
            activity.clearButton.setVisibility(View.VISIBLE);
            InviteContactListActivity.startSearch(activity, keyword);
        }
    }

}
