package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ToggleBarClickListener implements View.OnClickListener {
    
    ToggleBarClickListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public void onClick(View v) {
        // inRecordMode is flipped separately from the visibility, so the two match only if they
        // start matched.
        if (activity.emojiButton.getVisibility() == View.GONE) {
            activity.emojiButton.setVisibility(View.VISIBLE);
        } else {
            activity.emojiButton.setVisibility(View.GONE);
        }
        activity.inRecordMode = !activity.inRecordMode;
        activity.toggleInputMode();
    }
}
