/*
 * Starts the demo download for the selected entry when tapped.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class DownloadStartClickListener implements android.view.View.OnClickListener {

    DownloadStartClickListener(DownloadDemoActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.startDownload();
    }

    final DownloadDemoActivity activity;
}
