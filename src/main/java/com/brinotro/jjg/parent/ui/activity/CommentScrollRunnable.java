/*
 * Scrolls the comment list on the message details screen to its last row; with an empty list the
 * position passed is -1.
 */
package com.brinotro.jjg.parent.ui.activity;

final class CommentScrollRunnable implements Runnable {
    final JmessageDetailsActivity activity;

    CommentScrollRunnable(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.commentListView.setSelection(this.activity.commentListView.getCount() - 1);
    }
}
