/*
 * Deferred job posted by CommentInputLengthWatcher 500 ms after the input's line count changes. It
 * reads the list through the watcher's activity.
 */
package com.brinotro.jjg.parent.ui.activity;

final class CommentScrollToBottomRunnable implements Runnable {
    
    CommentScrollToBottomRunnable(CommentInputLengthWatcher watcher){
        this.watcher =  watcher ;
    }
    final CommentInputLengthWatcher watcher ;

    @Override
    public final void run() {
        // Selects the last row. An empty list passes -1.
        watcher.activity.commentListView.setSelection(watcher.activity.commentListView.getCount() - 1);
    }
}
