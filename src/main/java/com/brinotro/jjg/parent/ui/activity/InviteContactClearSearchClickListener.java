/*
 * Clears the contact search on click by emptying the search box, resetting the search state and
 * hiding the keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

class InviteContactClearSearchClickListener implements View.OnClickListener {
    private final InviteContactListActivity activity;

    InviteContactClearSearchClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        activity.searchBox.setText("");
        InviteContactListActivity.clearSearch(activity);
        InviteContactListActivity.hideKeyboard(activity);
    }
}
