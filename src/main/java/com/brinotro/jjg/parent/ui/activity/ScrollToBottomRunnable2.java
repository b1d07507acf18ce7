package com.brinotro.jjg.parent.ui.activity;

final class ScrollToBottomRunnable2 implements Runnable {
    
    ScrollToBottomRunnable2(InputLengthWatcher2 watcher){
        this.watcher =  watcher ;
    }
    final InputLengthWatcher2 watcher ;

    @Override
    public final void run() {
        // Selects the last row. An empty list passes -1.
        watcher.activity.commentListView.setSelection(watcher.activity.commentListView.getCount() - 1);
    }
}
