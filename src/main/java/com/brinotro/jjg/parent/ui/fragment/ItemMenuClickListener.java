/*
 * Dialog handler bound to one chat. It carries that chat's id from the long-pressed row, and when
 * the first menu entry is chosen it has ChatSessionFragment delete that session.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.DialogInterface;

/**
 * Chat row menu: item 0 deletes the chat.
 */
final class ItemMenuClickListener implements DialogInterface.OnClickListener {
    final ChatSessionFragment fragment;
    private String id;
    private boolean flag;

    ItemMenuClickListener(ChatSessionFragment chatsessionfragment, String id, boolean flag) {
        this.fragment = chatsessionfragment;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other index is ignored, so a new menu entry needs its own branch here.
        if (which == 0) {
            ChatSessionFragment.deleteSession(fragment, id);
        }
    }
}
