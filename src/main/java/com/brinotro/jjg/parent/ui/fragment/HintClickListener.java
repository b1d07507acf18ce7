/*
 * Click handler that forwards to ChatSessionFragment.showMainMenu with its owning fragment and
 * keeps no other state.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

/**
 * Scrolls the main screen up to its menu page.
 */
final class HintClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    HintClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.showMainMenu(fragment);
    }
}
