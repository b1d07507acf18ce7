/*
 * Turns the chosen privacy option into a value for the activity. Item 0 gives privacy 2, and every
 * other item gives 1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class FirstItemSelectListener implements DialogInterface.OnClickListener {

    FirstItemSelectListener(ShowFirstItemsClickListener showFirstItemsClickListener) {
        owner = showFirstItemsClickListener;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        int privacy;
        switch (i) {
            case 0:
                privacy = 2;
                break;

            default:
                privacy = 1;
                break;
        }
        owner.activity.setPrivacy(privacy);
    }

    final ShowFirstItemsClickListener owner;
}
