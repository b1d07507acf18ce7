/*
 * A click on the options button toggles the chat activity's entry panel; the listener keeps no
 * state of its own.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ChatOptionClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatOptionClickListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.toggleEntryPanel();
    }
}
