/*
 * Click listener that deliberately does nothing, giving a view a handler without any action.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    
    NoOpClickListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final View arg0) {
        
    }
}
