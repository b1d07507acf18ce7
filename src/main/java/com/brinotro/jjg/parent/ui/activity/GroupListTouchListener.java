/*
 * Touch handler that clears the search bar's input focus on each touch the list receives.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class GroupListTouchListener implements View.OnTouchListener {
    final GroupListActivity activity;

    GroupListTouchListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        this.activity.searchBar.clearInputFocus();
        // Returning false leaves the event unconsumed, so the list still scrolls and takes taps.
        return false;
    }
}
