/*
 * On any focus change that leaves the view focused, calls onDismissRequested(true) on the chat
 * activity; it reads view.isFocused() rather than the hasFocus argument.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ChatFocusListener implements View.OnFocusChangeListener {
    final ChatActivity activity;

    ChatFocusListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus) {
        if (view.isFocused()) {
            activity.onDismissRequested(true);
        }
    }
}
