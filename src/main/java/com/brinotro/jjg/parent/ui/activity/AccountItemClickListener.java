/*
 * Handles a tap in the account list. The tapped view's tag holds its row view, and that row's tag
 * holds the Account. Status 1 sends the user to sign-in; any other status deletes the account
 * through AccountDao by its num and removes the row from accountContainer.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;

final class AccountItemClickListener implements View.OnClickListener {
    final AccountManageActivity activity;

    AccountItemClickListener(final AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        final View parentView = (View) v.getTag();
        Account account = (Account) parentView.getTag();
        // A row with no Account tag makes the tap do nothing.
        if (account != null) {
            if (account.status == 1) {
                AccountManageActivity.goToSignIn(activity, account);
            } else {
                AccountDao.deleteAccountByNum(account.num);
                activity.accountContainer.removeView(parentView);
            }
        }
    }
}
