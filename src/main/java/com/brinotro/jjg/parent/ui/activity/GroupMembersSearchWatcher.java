/*
 * Text watcher for the member search box that acts only after each change. Blank text resets the
 * filter; anything else is passed on trimmed to onSearchTextChanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupMembersSearchWatcher implements TextWatcher {
    final GroupMembersActivity activity;

    GroupMembersSearchWatcher(GroupMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String term = s.toString().trim();
        // Input of only spaces trims to an empty string and resets the filter rather than
        // searching.
        if (term == null || term.length() == 0) {
            GroupMembersActivity.resetFilter(this.activity);
        } else {
            GroupMembersActivity.onSearchTextChanged(this.activity, term);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
