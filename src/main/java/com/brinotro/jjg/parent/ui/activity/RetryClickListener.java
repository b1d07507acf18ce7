package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    
    RetryClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View v) {
        // Does the same as the refresh button: scrolls back to the middle.
        if (activity.scrollView != null) {
            activity.scrollView.snapToMiddle();
        }
    }
}
