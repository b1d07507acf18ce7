/*
 * Sets pendingIndex to 1 and opens the progress step, so a later successful verification goes to
 * the question screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SecurityPublicClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    SecurityPublicClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pendingIndex = 1;
        this.activity.showProgress(0);
    }
}
