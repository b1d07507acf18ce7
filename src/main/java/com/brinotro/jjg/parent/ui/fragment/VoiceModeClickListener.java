/*
 * Click handler that cancels any search and switches the fragment to uiState 2 with userType 3. If
 * it is already there, only the UI state is refreshed; otherwise the adapter is cleared, loading
 * is shown and classes are loaded with true.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class VoiceModeClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    VoiceModeClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.cancelSearch(fragment);
        if (fragment.uiState == 2) {
            fragment.updateUiState();
        } else {
            fragment.uiState = 2;
            fragment.userType = 3;
            fragment.listAdapter.clearAll();
            fragment.loadingView.show();
            fragment.updateUiState();
            ChatSessionFragment.loadClasses(fragment, true);
        }
    }
}
