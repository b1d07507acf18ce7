package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    
    RefreshClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View v) {
        // No-op until scrollView exists.
        if (activity.scrollView != null) {
            activity.scrollView.snapToMiddle();
        }
    }
}
