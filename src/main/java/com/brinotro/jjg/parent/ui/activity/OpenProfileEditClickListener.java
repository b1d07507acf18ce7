/*
 * Click handler that opens ProfileEditActivity from SettingActivity. It passes the intent to
 * launchWithTitleOrPic with the activity's subtitle and 0 rather than starting it directly.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class OpenProfileEditClickListener
        implements View.OnClickListener {
    final SettingActivity activity;

    OpenProfileEditClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ProfileEditActivity.class);
        this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, 0);
    }
}
