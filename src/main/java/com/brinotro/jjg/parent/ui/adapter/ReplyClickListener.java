/*
 * Passes the stored target id and text to the owner adapter's callback through onSelected when
 * tapped; the listener keeps no other state.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener {

    private String replyToId;
    final MessageListAdapter owner;
    private String replyToText;

    public ReplyClickListener(MessageListAdapter adapter, String replyToId, String replyToText) {
        this.owner = adapter;
        this.replyToId = replyToId;
        this.replyToText = replyToText;
    }

    @Override
    public final void onClick(View view) {
        this.owner.callback.onSelected(this.replyToId, this.replyToText);
    }
}
