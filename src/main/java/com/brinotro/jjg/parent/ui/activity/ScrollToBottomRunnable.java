/*
 * Moves the chat list's selection to its final row; with 4 rows, index 3 is selected.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ScrollToBottomRunnable implements Runnable {
    final ChatActivity activity;

    ScrollToBottomRunnable(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.listView.setSelection(activity.listView.getCount() - 1);
    }
}
