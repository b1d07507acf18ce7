/*
 * Signs the user out: it deactivates the current account, then opens SignInActivity through
 * startActivity2 with true.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.entity.Account;

final class SignOutListener implements View.OnClickListener {
    final AccountManageActivity activity;

    SignOutListener(AccountManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The account is deactivated before the sign-in screen starts, so that screen opens with
        // no active account.
        Account.deactivate();
        Intent intent = new Intent(this.activity, SignInActivity.class);
        this.activity.startActivity2(intent, true);
    }
}
