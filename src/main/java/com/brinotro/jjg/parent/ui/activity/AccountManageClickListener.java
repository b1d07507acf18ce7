/*
 * Opens a RetryDialog for the currently signed-in account when clicked, handing it the account
 * string as the mobile value.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.widget.RetryDialog;

final class AccountManageClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountManageClickListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0) {
        Account account = AccountDao.getCurrentAccount();
        // The account string is passed only when AccountManageActivity.checkNotEmpty accepts it;
        // otherwise the dialog gets null.
        final String mobile = AccountManageActivity.checkNotEmpty(account.accountString) ? account.accountString : null;
        new RetryDialog(this.activity, mobile).show();
    }
}
