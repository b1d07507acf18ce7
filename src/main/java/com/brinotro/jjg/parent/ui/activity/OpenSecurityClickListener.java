/*
 * Click handler that opens SecurityActivity from SettingActivity with Type extra 6. The intent is
 * launched through launchWithTitleOrPic with the subtitle and 0.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

final class OpenSecurityClickListener
        implements View.OnClickListener {
    final SettingActivity activity;

    OpenSecurityClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, SecurityActivity.class);
        // OpenSecurityFromSignInListener opens the same screen with Type 3 instead.
        intent.putExtra("com.brinotro.jjg.parent.Type", 6);
        this.activity.launchWithTitleOrPic(intent, this.activity.subtitle, 0);
    }
}
