/*
 * Click handler that reruns SignInActivity.validateInputs. The clicked view is ignored and nothing
 * else happens here.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SignInRetryClickListener
        implements View.OnClickListener {
    final SignInActivity activity;

    SignInRetryClickListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.validateInputs();
    }
}
