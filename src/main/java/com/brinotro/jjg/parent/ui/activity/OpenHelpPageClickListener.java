/*
 * Opens the group help page from the app's assets in WebViewActivity. The page name comes from the
 * html_group string. The extra is a two-element array with the title first and the file URL
 * second, so the receiving screen depends on that order.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.R;

final class OpenHelpPageClickListener implements android.view.View.OnClickListener {

    OpenHelpPageClickListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        String s = (new StringBuilder("file:///android_asset/")).append(activity.getString(R.string.html_group)).toString();
        Intent intent = new Intent(activity, com.brinotro.jjg.parent.ui.activity.WebViewActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", new String[] {
            activity.getString(R.string.about_group), s
        });
        activity.startActivity2(intent, false);
    }

    final CreateGroupActivity activity;
}
