package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Does nothing unless access$1400 returns true.
 */
final class NextStepClickListener
        implements View.OnClickListener {
    final SecurityBindActivity activity;

    NextStepClickListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SecurityBindActivity.validateInput(this.activity)) {
            // Type 1 (email) has its own path. Otherwise the step depends on whether the code
            // field is already shown.
            if (this.activity.__type == 1) {
                SecurityBindActivity.bindEmail(this.activity);
            } else if (this.activity.__isCodeDisplayed) {
                SecurityBindActivity.bindMobile(this.activity);
            } else {
                // No SMS sent yet, so this step matches the submit button.
                SecurityBindActivity.sendMobileCode(this.activity);
            }
        }
    }
}
