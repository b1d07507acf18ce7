/*
 * Sets pendingIndex to 0 and opens the progress step; SecurityVerifyCallback reads that index
 * after verification.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SecurityModeClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    SecurityModeClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pendingIndex = 0;
        this.activity.showProgress(0);
    }
}
