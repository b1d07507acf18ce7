/*
 * Routes a tap on the chat-session list to a static helper of ChatSessionFragment. It first turns
 * the list position into an adapter index, then chooses the helper by the row's itemType.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.AddressBookItem;

/**
 * A contact row (type 3) opens the user's profile; a chat row opens the chat.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChatSessionFragment fragment;

    ItemClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // List positions include the pull-to-refresh header.
        AddressBookItem item = fragment.listAdapter.getEntry(position - fragment.listView.getHeaderViewsCount());
        // When the adapter has no entry for the index, the tap is ignored.
        if (item == null) {
            return;
        }
        if (item.itemType == 3) {
            ChatSessionFragment.openUserProfile(fragment, item.entryId);
        } else {
            // Every type other than 3 goes to openChat, with false as its third argument.
            ChatSessionFragment.openChat(fragment, item.entryId, false);
        }
    }
}
