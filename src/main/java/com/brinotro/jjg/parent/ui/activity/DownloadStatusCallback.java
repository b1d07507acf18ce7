/*
 * Reports the download outcome by looking at files on disk, and ignores the result code itself.
 * The finished file at the selected path is checked first. After that comes the partial file,
 * which is the same path plus ".dltmp"; for example "x.bin" becomes "x.bin.dltmp".
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.io.File;

final class DownloadStatusCallback implements ResultCallback {

    DownloadStatusCallback(DownloadDemoActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException errorcodeexception, Bundle bundle) {
        File file = new File(DownloadDemoActivity.downloadPaths[activity.selectedIndex]);
        File file1 = new File((new StringBuilder()).append(DownloadDemoActivity.downloadPaths[activity.selectedIndex]).append(".dltmp").toString());
        if (file.exists()) {
            activity.statusView.setText("Download completed!");
        } else if (file1.exists()) {
            // For a partial download, downloadedBytes from the task is shown next to the current
            // length of the temp file.
            long l = file1.length();
            activity.statusView.setText((new StringBuilder()).append("Downloaded: ").append(activity.downloadedBytes)
                    .append(" File size: ").append(l).toString());
        } else {
            activity.statusView.setText("Nothing downloaded");
        }
        activity.updateButtons();
        // These two lines run after updateButtons, so start ends enabled and stop ends disabled
        // even if updateButtons set them.
        activity.startButton.setEnabled(true);
        activity.stopButton.setEnabled(false);
    }

    final DownloadDemoActivity activity;
}
