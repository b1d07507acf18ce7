/*
 * Click handler that reloads the chat session list by calling loadSessions on the fragment and
 * changes no other state.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class RetryAllClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    RetryAllClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadSessions();
    }
}
