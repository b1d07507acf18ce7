/*
 * Click handler that forwards to ChatSessionFragment.showCategoryDialog for its owning fragment
 * and keeps no other state.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

/**
 * The class-mode title (which members are shown) opens the member category chooser.
 */
final class TitleBackClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    TitleBackClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        ChatSessionFragment.showCategoryDialog(fragment);
    }
}
