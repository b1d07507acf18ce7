/*
 * Live search for ChatSessionFragment. After each edit it trims the text, stores it in searchText,
 * filters the list adapter, and toggles the clear button and the empty view. One watcher exists
 * per mode, and the fragment's uiState decides which of them acts.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the list while typing. which is the mode the edit belongs to (1 chats, 2 class members);
 * only the edit of the mode on screen filters.
 */
final class SearchTextWatcher implements TextWatcher {
    final ChatSessionFragment fragment;
    private int which;

    SearchTextWatcher(ChatSessionFragment chatsessionfragment, int which) {
        this.fragment = chatsessionfragment;
        this.which = which;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Edits that arrive while activeEdit is null, or that belong to the mode not on screen,
        // change nothing.
        if (which != fragment.uiState || fragment.activeEdit == null) {
            return;
        }
        String text = s.toString().trim();
        // Whitespace-only text counts as empty. It resets the search only if a non-empty search
        // was in force, so clearing twice resets once.
        if (text.length() == 0) {
            if (fragment.searchText != null && fragment.searchText.length() > 0) {
                fragment.resetSearch();
            }
            return;
        }
        fragment.searchText = text;
        // In chat mode a search also sets state to 2 and disables pull-to-refresh; class-member
        // mode leaves both as they are.
        if (fragment.uiState == 1) {
            fragment.state = 2;
            fragment.listView.setPullRefreshEnabled(false);
        }
        fragment.clearButton.setVisibility(View.VISIBLE);
        fragment.listAdapter.filter(text);
        fragment.listAdapter.showSearchResults();
        fragment.listAdapter.notifyDataSetChanged();
        // The empty view shows exactly when the filter leaves no rows.
        fragment.emptyView.setVisibility(fragment.listAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
