package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    
    SignInClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View v) {
        activity.guideEntered = true;
        activity.guidePopup.hide();
        Intent intent = new Intent(activity, GuideFirstSignInActivity.class);
        // Request code 30 marks this sign-in result in onActivityResult.
        activity.startActivityForResult(intent, 30);
    }
}
