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
        if (SecurityBindActivity.access$1400(this.activity)) {
            // bindType 1 has its own path. Otherwise the step depends on whether an SMS was
            // already sent.
            if (this.activity.bindType == 1) {
                SecurityBindActivity.access$1600(this.activity);
            } else if (this.activity.smsSent) {
                SecurityBindActivity.access$1800(this.activity);
            } else {
                // No SMS sent yet, so this step matches the submit button.
                SecurityBindActivity.access$1300(this.activity);
            }
        }
    }
}
