/*
 * Starts the bind screen with argument 1 when clicked; SecurityParentClickListener does the same
 * with 2.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SecurityChildClickListener implements View.OnClickListener {
    final SecurityActivity activity;

    SecurityChildClickListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SecurityActivity.startBindActivity(this.activity, 1);
    }
}
