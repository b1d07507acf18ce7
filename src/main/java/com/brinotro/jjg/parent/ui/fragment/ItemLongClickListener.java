/*
 * Long-press handler for the chat-session list. It resolves the row as ItemClickListener does and,
 * for non-contact rows, builds a SessionItem from the entry id and whether the type is 2. It then
 * asks the fragment to show the row menu for that item.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.AddressBookItem;
import com.brinotro.jjg.parent.ui.adapter.SessionItem;

/**
 * A long press on a chat row offers its menu; contact rows have none.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatSessionFragment fragment;

    ItemLongClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AddressBookItem item = fragment.listAdapter.getEntry(position - fragment.listView.getHeaderViewsCount());
        if (item == null || item.itemType == 3) {
            // Returning false reports the long press as not consumed.
            return false;
        }
        ChatSessionFragment.showItemMenu(fragment, new SessionItem(item.entryId, item.itemType == 2));
        // Returning true marks the long press as consumed.
        return true;
    }
}
