/*
 * Starts the bind screen with argument 2 when clicked, the counterpart of
 * SecurityChildClickListener's 1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SecurityParentClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    SecurityParentClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SecurityActivity.startBindActivity(this.activity, 2);
    }
}
