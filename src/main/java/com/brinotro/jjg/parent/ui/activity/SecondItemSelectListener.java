/*
 * Turns the chosen group mode option into a flag. Item 0 passes false and every other item passes
 * true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class SecondItemSelectListener implements DialogInterface.OnClickListener {

    SecondItemSelectListener(ShowSecondItemsClickListener showSecondItemsClickListener) {
        owner = showSecondItemsClickListener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        boolean flag;
        switch (i) {
            case 0:
                flag = false;
                break;

            default:
                flag = true;
                break;
        }
        CreateGroupActivity.applyGroupMode(owner.activity, flag);
    }

    final ShowSecondItemsClickListener owner;
}
