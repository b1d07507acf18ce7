/*
 * Runs a resumable download of the selected entry in the background. selectedIndex picks matching
 * entries from downloadUrls and downloadPaths.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.ResumableDownload;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class DownloadTask extends BackgroundTask {

    DownloadTask(DownloadDemoActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void execute(Bundle bundle) {
        // A new downloader is made on every run, so cancel always reaches the current one.
        downloader = new ResumableDownload(DownloadDemoActivity.downloadUrls[activity.selectedIndex],
                DownloadDemoActivity.downloadPaths[activity.selectedIndex], new DownloadProgressListener(this));
        downloader.execute(bundle);
        // This is only recorded when execute returns normally. If it throws, the earlier value
        // stays.
        activity.downloadedBytes = downloader.getDownloadedBytes();
    }

    @Override
    public final void cancel() {
        // The downloader is null until execute has started. Cancelling before that only cancels
        // the base task.
        if (downloader != null) {
            downloader.cancel();
        }
        super.cancel();
    }

    final DownloadDemoActivity activity;
    private ResumableDownload downloader;
}
