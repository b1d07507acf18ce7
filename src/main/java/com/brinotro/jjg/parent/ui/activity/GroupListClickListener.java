/*
 * Opens the group list screen, first recording in DictionaryDao that its guide was shown and
 * hiding the hand guide overlay.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.DictionaryDao;

final class GroupListClickListener implements View.OnClickListener {
    
    GroupListClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View v) {
        
        // Recorded before navigating, so the guide is marked shown even if the new screen is
        // closed at once.
        DictionaryDao.setGroupListGuideShown();
        activity.handGuideView.hide();
        
        Intent intent = new Intent(activity,
                GroupListActivity.class);
        
        activity.startActivity(intent);
    }
}
