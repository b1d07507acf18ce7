/*
 * Deletes everything under the downloaded-image directory on a worker thread, then asks the host
 * activity to dismiss its dialog. Cancelling sets a flag that the recursion checks after each
 * delete and turns into InterruptedException, which run swallows so the dismissal still happens.
 */
package com.brinotro.jjg.parent.ui.widget;

import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.image.DownloadedImageCache;

import java.io.File;

final class CacheCleanThread extends CancellableThread {
    final DialogHelper cacheDialog;
    /**
     * Set by interrupt and polled after each delete, so the walk stops even when no blocking call
     * sees the interrupt.
     */
    private boolean cancelled = false;

    CacheCleanThread(DialogHelper cacheDialog) {
        this.cacheDialog = cacheDialog;
    }

    
    public void interrupt() {
        this.cancelled = true;
        super.interrupt();
    }
    
    public void run() {
        try {
            String path = DownloadedImageCache.getImageDir();
            File dir = new File(path);
            // listFiles gives null for a missing directory; deleteRecursively treats null and
            // empty arrays as nothing to do.
            this.deleteRecursively(dir.listFiles());
        } catch (InterruptedException e) {
        }
        this.cacheDialog.activity.dismissDialog();
    }
    
    private void deleteRecursively(File[] files) throws InterruptedException {
        if((files != null && files.length > 0)) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // Children are removed first because File.delete fails on a directory that is
                    // not empty.
                    deleteRecursively(f.listFiles());
                }
                f.delete();
                if (this.cancelled) {
                    throw new InterruptedException();
                }
            }
        }
    }
}
