/*
 * Removes the row whose combined id matches msgId from the adapter list, under a lock on that
 * list, and redraws only if a match was found.
 */
package com.brinotro.jjg.parent.ui.activity;

import java.util.ArrayList;

import com.brinotro.jjg.parent.util.MessageUtil;

final class RemoveMessageRunnable implements Runnable {
	RemoveMessageRunnable(GroupTimelineActivity groupTimelineActivity, String s) {
		this.activity = groupTimelineActivity;
		this.msgId = s;
	}

	@Override
	public final void run() {
		synchronized (activity.messageAdapter.items) {
			// The cast needs items to be an ArrayList.
			ArrayList arraylist = (ArrayList) activity.messageAdapter.items;
			int i = MessageUtil.indexOfCombinId(msgId, arraylist);
			if (i != -1) {
				arraylist.remove(i);
				activity.messageAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	final String msgId;
	final GroupTimelineActivity activity;
}
