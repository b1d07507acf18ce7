/*
 * Scrolls the comment list to its last row, reading the count when run; on an empty list the
 * position is -1.
 */
package com.brinotro.jjg.parent.ui.activity;

final class CommentScrollRunnable2 implements Runnable {
    final JmessageDetailsActivity activity;

    CommentScrollRunnable2(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commentListView
                .setSelection(activity.commentListView.getCount() - 1);
    }
}
