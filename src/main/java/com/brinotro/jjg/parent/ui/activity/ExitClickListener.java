/*
 * Leaves the guide popup: marks it entered, hides it, clears the first-time flag and then
 * re-checks which guide to show.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    
    ExitClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View arg0) {
        // Both flags change before showGuideIfNeeded, so that check sees the updated state.
        activity.guideEntered = true;
        activity.guidePopup.hide();
        
        MainActivity.clearFirstTimeFlag();
        
        activity.showGuideIfNeeded();
    }
}
