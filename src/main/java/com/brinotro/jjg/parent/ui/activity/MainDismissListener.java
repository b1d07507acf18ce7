/*
 * Closes whichever dialog of the main screen it is attached to, whatever button index arrives in
 * which.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnClickListener {
    
    MainDismissListener(MainActivity activity){
        this.activity =  activity ;
    }
    final MainActivity activity ;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Any button just dismisses the dialog.
        dialog.dismiss();
    }
}
