/*
 * Opens the options for a chat message on a long press, but only for a row backed by an adapter
 * entry whose isSupported() is true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.ChatEntry;

final class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatActivity activity;

    ChatItemLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean handled = true;
        // List row 0 is not an adapter item, so row p maps to adapter index p - 1, and row 3 shows
        // entry 2. Rows outside 1..getCount() report the press as handled without doing anything.
        if (position > 0 && position <= activity.messageAdapter.getCount()) {
            ChatEntry entry = (ChatEntry) activity.messageAdapter.getItem(position - 1);
            handled = entry != null && entry.isSupported();
            if (handled) {
                activity.showEntryOptions(entry);
            }
        }
        return handled;
    }
}
