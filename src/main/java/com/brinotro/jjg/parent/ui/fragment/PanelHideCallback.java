/*
 * ActionCallback whose start step hides the empty and loading views and then restarts paging for
 * the current list. When uiState is 1 it restarts sessions; otherwise it restarts classes. Its
 * stop step does nothing.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class PanelHideCallback implements ActionCallback {
    final ChatSessionFragment fragment;

    PanelHideCallback(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onStart() {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.loadingView.hide();
        // Any uiState other than 1 takes the class branch, including values outside 1 and 2.
        if (fragment.uiState == 1) {
            fragment.hasMoreSessions = true;
            ChatSessionFragment.loadMoreSessions(fragment);
            return;
        } else {
            fragment.hasMoreClasses = true;
            ChatSessionFragment.loadClasses(fragment, false);
            return;
        }
    }

    @Override
    public final void onStop() {
    }
}
