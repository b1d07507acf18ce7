/*
 * UI-thread step that inserts one message at a given index in the timeline adapter and, when the
 * list is visible, scrolls it to the top.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.MessageStoreItem;

final class InsertMessageRunnable implements Runnable {
	InsertMessageRunnable(GroupTimelineActivity groupTimelineActivity, int i, MessageStoreItem messagestoreitem) {
		this.activity = groupTimelineActivity;
		this.index = i;
		this.item = messagestoreitem;
	}

	@Override
	public final void run() {
		// The index must lie between 0 and the list size, or the add throws.
		synchronized (activity.listLock) {
			activity.messageAdapter.items.add(index, item);
			activity.messageAdapter.notifyDataSetChanged();
		}
		if (activity.listView.getVisibility() == View.VISIBLE)
			activity.listView.setSelection(0);
	}

	final GroupTimelineActivity activity;
	final int index;
	final MessageStoreItem item;
}
