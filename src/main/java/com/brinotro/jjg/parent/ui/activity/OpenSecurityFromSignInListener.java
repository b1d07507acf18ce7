package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens SecurityActivity from sign-in with Type 3 and flag 5.
 */
final class OpenSecurityFromSignInListener
        implements View.OnClickListener {
    final SignInActivity activity;

    OpenSecurityFromSignInListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SecurityActivity.class);
        String inputString = SignInActivity.getValidAccount(this.activity);
        // The Object extra is added only when getValidAccount returns non-null, so a null is never put
        // in the intent.
        if (inputString != null) {
            intent.putExtra("com.brinotro.jjg.parent.Object", inputString);
        }
        intent.putExtra("com.brinotro.jjg.parent.Type", 3);
        intent.putExtra("com.brinotro.jjg.parent.flag", 5);
        this.activity.startActivity2(intent, true);
    }
}
