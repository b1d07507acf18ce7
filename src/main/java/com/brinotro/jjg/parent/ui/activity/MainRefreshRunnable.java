package com.brinotro.jjg.parent.ui.activity;

final class MainRefreshRunnable implements Runnable {
    
    MainRefreshRunnable(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;
    
    @Override
    public final void run() {
        // Posted task that only refreshes the unread counts.
        MainActivity.resetSession();
    }
}
