/*
 * Hands the click to the fragment's static cancelSearch, passing the fragment in, so all search
 * state stays in ChatSessionFragment.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

/**
 * Cancel panel: stops the search and clears its text.
 */
final class CancelClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    CancelClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.cancelSearch(fragment);
    }
}
