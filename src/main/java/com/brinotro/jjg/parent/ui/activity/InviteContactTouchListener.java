/*
 * While the contact screen is in search state, any touch on the view hides the keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

class InviteContactTouchListener implements View.OnTouchListener {
    private final InviteContactListActivity activity;

    InviteContactTouchListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        if (activity.state == ContactState.STATE_SEARCH) {
            InviteContactListActivity.hideKeyboard(activity);
        }

        // Returning false leaves the event unconsumed, so the view still handles it normally.
        return false;
    }
}
