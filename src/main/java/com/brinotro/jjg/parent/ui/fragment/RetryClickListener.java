/*
 * Click handler with the same effect as RetryAllClickListener: it calls the fragment's
 * loadSessions and changes nothing else.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    RetryClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.loadSessions();
    }
}
