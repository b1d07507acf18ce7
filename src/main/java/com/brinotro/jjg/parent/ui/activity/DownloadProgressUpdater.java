/*
 * Writes one progress value into the status text. For example, progress 42 gives
 * "Downloading...(42%)".
 */
package com.brinotro.jjg.parent.ui.activity;

final class DownloadProgressUpdater implements Runnable {

    DownloadProgressUpdater(DownloadProgressListener downloadProgressListener, int progress) {
        listener = downloadProgressListener;
        this.progress = progress;
    }

    public final void run() {
        listener.task.activity.statusView.setText("Downloading...(".concat(String.valueOf(String.valueOf(progress)))
                .concat("%)"));
    }

    final DownloadProgressListener listener;
    final int progress;
}
