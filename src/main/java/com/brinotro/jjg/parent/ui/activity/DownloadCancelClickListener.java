/*
 * Stops the running demo download when tapped.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class DownloadCancelClickListener implements android.view.View.OnClickListener {

    DownloadCancelClickListener(DownloadDemoActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        activity.stopDownload();
    }

    final DownloadDemoActivity activity;
}
