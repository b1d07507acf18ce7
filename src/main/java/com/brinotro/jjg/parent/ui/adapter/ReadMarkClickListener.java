/*
 * Toggles a read mark on one message. The id's presence in the owner's cachedItems collection is
 * the mark, and the holder's time label shows the matching text.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ListView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;

final class ReadMarkClickListener implements View.OnClickListener {
    
    private ViewHolder holder;
    private String messageId;
    final MessageListAdapter owner;
    

    public ReadMarkClickListener(MessageListAdapter adapter, String messageId, ViewHolder holder) {
        this.owner = adapter;
        this.messageId = messageId;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View view) {
        // Marking adds the id, sets read_marked and refreshes; the return skips the list
        // re-anchoring, which runs only on unmarking.
        if (!this.owner.cachedItems.contains(this.messageId)) {
            this.owner.cachedItems.add(this.messageId);
            this.holder.timeText.setText(R.string.read_marked);
            this.owner.notifyDataSetChanged();
            return;
        }
        this.owner.cachedItems.remove(this.messageId);
        this.holder.timeText.setText(R.string.read_unmarked);
        this.owner.notifyDataSetChanged();
        // After unmarking, the list is re-anchored. With more than one child, it selects the next
        // position with the second child's top minus padding as offset, so that child stays where
        // it was; with a single child, it reselects the first visible position.
        ListView messageListView = ((GroupTimelineActivity) this.owner.activity).listView;
        if (messageListView != null) {
            if (messageListView.getChildCount() > 1) {
                messageListView.setSelectionFromTop(messageListView.getFirstVisiblePosition() + 1, messageListView.getChildAt(1).getTop() - messageListView.getPaddingTop());
            } else {
                messageListView.setSelection(messageListView.getFirstVisiblePosition());
            }
        }
    }
}
