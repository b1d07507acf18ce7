/*
 * Routes a tap on a chat list row to the action for its entry. Position p reads adapter item p -
 * 1, so with 5 items, positions 1 to 5 reach items 0 to 4 and any other position is ignored.
 * Unsupported entries show a notice. Type 4 goes to playVideo and type 2 to viewPhoto. Type 3
 * builds a ChatVoiceClickListener from the entry and fires it on the tapped view.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.ui.adapter.ChatVoiceClickListener;
import com.brinotro.jjg.parent.util.AccessChecker;

import java.util.Objects;

final class ChatItemClickListener implements AdapterView.OnItemClickListener {
    
    final ChatActivity activity;
    
    ChatItemClickListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Position 0 is the list header, adapter items start at 1
        if (position <= 0 || position > activity.messageAdapter.getCount()) {
            return;
        }

        final ChatEntry entry = (ChatEntry) activity.messageAdapter
                .getItem(position - 1);
        if (entry == null) {
            return;
        } else if (!entry.isSupported()) {
            AccessChecker.showUnsupported(activity, false);
            return;
        } else if (entry.type == 4) {
            activity.playVideo(entry);
        } else if (entry.type == 2) {
            activity.viewPhoto(entry);
        } else if (entry.type == 3) {
            final ChatVoiceClickListener listener = new ChatVoiceClickListener(
                    Objects.requireNonNull(activity.messageAdapter), entry.id, entry.content,
                    position, entry.len);

            listener.onClick(view);
        }

    }
}
