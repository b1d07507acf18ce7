/*
 * Click handler for SecurityBindActivity that goes straight to sendMobileCode, without
 * NextStepClickListener's checks of __type and __isCodeDisplayed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Calls sendMobileCode only when validateMobile returns true.
 */
final class SubmitClickListener
        implements View.OnClickListener {
    final SecurityBindActivity activity;

    SubmitClickListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SecurityBindActivity.validateMobile(this.activity)) {
            SecurityBindActivity.sendMobileCode(this.activity);
        }
    }
}
