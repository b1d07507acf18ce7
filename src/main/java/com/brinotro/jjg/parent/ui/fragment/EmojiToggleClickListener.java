/*
 * Click handler that flips the fragment's state between 1 and 2 and then calls toggleSearchMode.
 * Any value other than 1, such as 0, becomes 1.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class EmojiToggleClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    EmojiToggleClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.state == 1) {
            fragment.state = 2;
        } else {
            fragment.state = 1;
        }
        ChatSessionFragment.toggleSearchMode(fragment);
    }
}
