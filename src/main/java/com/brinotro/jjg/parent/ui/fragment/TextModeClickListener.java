/*
 * Click handler that cancels any search and switches the fragment to uiState 1. If it is already
 * there, only the UI state is refreshed; otherwise the adapter is cleared, loading is shown and
 * more sessions are loaded.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class TextModeClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    TextModeClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.cancelSearch(fragment);
        if (fragment.uiState == 1) {
            fragment.updateUiState();
        } else {
            fragment.uiState = 1;
            fragment.updateUiState();
            fragment.listAdapter.clearAll();
            fragment.loadingView.show();
            ChatSessionFragment.loadMoreSessions(fragment);
        }

    }
}
