package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Calls access$1300 only when access$1200 returns true.
 */
final class SubmitClickListener
        implements View.OnClickListener {
    final SecurityBindActivity activity;

    SubmitClickListener(SecurityBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (SecurityBindActivity.access$1200(this.activity)) {
            SecurityBindActivity.access$1300(this.activity);
        }
    }
}
