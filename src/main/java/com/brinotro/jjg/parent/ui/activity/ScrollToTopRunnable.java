/*
 * Runnable that moves the timeline list selection back to its first row.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ScrollToTopRunnable implements Runnable {
	ScrollToTopRunnable(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void run() {
		activity.listView.setSelection(0);
	}

	final GroupTimelineActivity activity;
}
