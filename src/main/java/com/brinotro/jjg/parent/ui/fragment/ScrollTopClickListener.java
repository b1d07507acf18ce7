/*
 * Click handler that only forwards to ChatSessionFragment.openContactSelect for its owning
 * fragment.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

/**
 * The plus icon starts a new chat through the contact selection screen.
 */
final class ScrollTopClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    ScrollTopClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.openContactSelect(fragment);
    }
}
