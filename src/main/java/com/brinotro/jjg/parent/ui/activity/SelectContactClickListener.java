package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.DictionaryDao;

final class SelectContactClickListener implements View.OnClickListener {
    
    SelectContactClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View v) {
        
        // Marks the chat guide shown and hides the hand hint, then opens contact select with flag
        // 1.
        DictionaryDao.setChatGuideShown();
        activity.handGuideView.hide();
        Intent intent = new Intent(activity,
                ContactSelectActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.flag", 1);
        activity.startActivity(intent);
    }
}
