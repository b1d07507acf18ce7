/*
 * Button handler for the non-cancelable prompt that ActivityHelper.handleError shows for scope
 * 401. The launch goes through the helper, so the title extras and its not-found toasts apply.
 */
package com.brinotro.jjg.parent.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.ui.activity.SignInActivity;

final class SignInRedirectListener implements
        android.content.DialogInterface.OnClickListener {

    final ActivityHelper helper;

    SignInRedirectListener(ActivityHelper helper) {
        this.helper = helper;
    }
    
    /*
     * Opens the sign-in screen and clears the stored current account.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(helper.getContext(), SignInActivity.class);
        // The account is read before it is deleted below; when there is no account, the sign-in
        // screen gets no account extra.
        Account account = AccountDao.getCurrentAccount();
        if (account != null)
            intent.putExtra("com.brinotro.jjg.parent.String", account.accountString);
        helper.startActivityForResult(intent,1);
        AccountDao.deleteCurrentAccount();
        dialog.dismiss();
    }
}
