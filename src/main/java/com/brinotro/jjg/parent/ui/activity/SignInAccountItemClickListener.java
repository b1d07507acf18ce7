/*
 * Handles a tap on a saved account in the sign-in list. It reads the Account from the activity's
 * adapter and either signs in with the stored token or, when only an account string exists, fills
 * in the email field and moves focus to the password field. A null item, or an account with
 * neither value, leaves the screen unchanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.Account;

final class SignInAccountItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    SignInAccountItemClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // getItem must return an Account or null for the tapped position, because any other type
        // fails this cast.
        Account account = (Account)this.activity.adapter.getItem(i);
        if(account != null) {
            // A stored token signs in directly: the account is activated and MainActivity opened
            // with FLAG_ACTIVITY_CLEAR_TOP.
            if(account.token != null && account.token.length() > 0) {
                account.activate();
                Intent intent = new Intent(this.activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity2(intent, true);
            } else
            if(account.accountString != null && account.accountString.length() > 0) {
                this.activity.emailInput.setText(account.accountString);
                this.activity.passwordInput.requestFocus();
                return;
            }
        }
    }

    final SignInActivity activity;
}
