/*
 * Click handler on the settings screen that opens the bundled help page in WebViewActivity,
 * passing the page title and its asset URL together as one string-array extra.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import com.brinotro.jjg.parent.R;

/**
 * Opens a bundled asset page in WebViewActivity.
 */
final class SettingHelpPageClickListener
        implements View.OnClickListener {
    final SettingActivity activity;

    SettingHelpPageClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The file name comes from a string resource and is appended to the asset prefix, so the
        // page is loaded from the APK's assets folder.
        String agreementUrl = "file:///android_asset/" + this.activity.getString(R.string.html_help);
        Intent intent = new Intent(this.activity, WebViewActivity.class);
        // The title goes at index 0 and the asset URL at index 1 of the array extra.
        intent.putExtra(
                "com.brinotro.jjg.parent.String",
                new String[] { this.activity.getString(R.string.help_title), agreementUrl });
        this.activity.startActivity2(intent, false);
    }
}
