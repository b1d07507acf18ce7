/*
 * Click handler that only calls the fragment's static toggleSearchMode and leaves the state field
 * unchanged, unlike the emoji toggle handler.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class RecordClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    RecordClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.toggleSearchMode(fragment);
    }
}
