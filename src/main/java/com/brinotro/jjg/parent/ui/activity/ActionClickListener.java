package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    
    ActionClickListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    /**
     * Any click on this view plays the message video.
     */
    @Override
    public final void onClick(final View v) {
        activity.playVideo();
    }
}
