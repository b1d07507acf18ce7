/*
 * Any click on the input view calls onDismissRequested(true), the same call the chat touch and
 * focus listeners make.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ChatInputClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatInputClickListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.onDismissRequested(true);
    }
}
