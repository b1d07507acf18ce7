package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Closes the record panel: hides the expression panel, hides the layout, then
 * stops playback.
 */
final class ClosePanelClickListener implements View.OnClickListener {
    
    ClosePanelClickListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final void onClick(final View v) {
        activity.keyboardHelper.hide();
        activity.recordLayout.setVisibility(View.GONE);
        activity.stopPlayer();
    }
}
