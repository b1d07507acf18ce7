/*
 * Click handler for SettingActivity that hands the activity to AccessChecker.check with false and
 * 0L. The clicked view is not used.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.util.AccessChecker;

final class CheckUpdateClickListener
        implements View.OnClickListener {
    final SettingActivity activity;

    CheckUpdateClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AccessChecker.check(this.activity, false, 0L);
    }
}
