/*
 * Switches the active account from a tapped view: the Account is read from the view's tag and
 * passed to AccountManageActivity.switchAccount together with the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.Account;

final class AccountSwitchClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountSwitchClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Whoever builds the row must store an Account as its tag; any other tag type fails here
        // with a ClassCastException.
        Account account = (Account) v.getTag();
        AccountManageActivity.switchAccount(this.activity, account);
    }
}
