/*
 * Clicking the attached view asks InputMethodManager to show the soft keyboard for the search box
 * with SHOW_IMPLICIT, a request the system may decline because the user did not ask for it
 * directly.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InviteContactShowKeyboardClickListener implements View.OnClickListener {
    private final InviteContactListActivity activity;

    InviteContactShowKeyboardClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.searchBox, InputMethodManager.SHOW_IMPLICIT);
    }
}
