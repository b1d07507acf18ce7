/*
 * Passes each download progress value to the activity's UI thread. The status text is therefore
 * set there, whichever thread reports the progress.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.request.ProgressListener;

final class DownloadProgressListener implements ProgressListener {

    DownloadProgressListener(DownloadTask downloadTask) {
        task = downloadTask;
    }

    @Override
    public final void onProgress(int progress) {
        task.activity.runOnUiThread(new DownloadProgressUpdater(this, progress));
    }

    final DownloadTask task;
}
