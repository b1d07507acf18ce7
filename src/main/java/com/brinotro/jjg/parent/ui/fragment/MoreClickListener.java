/*
 * Click handler that asks the chat session fragment for more sessions through its static
 * loadMoreSessions helper.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    MoreClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.loadMoreSessions(fragment);
    }
}
