/*
 * Background worker that drains ImageLoader.pendingDownloads in enqueue order and runs an
 * ImageDownloadRequest for each task. While a task downloads, its downloading flag is set, which
 * lets NetworkLoadThread wait instead of fetching the same key again. The notifyAll after each
 * download wakes such waiters, and the task is then removed from the map. interrupt is overridden
 * to set a stop flag that is checked only after a queued entry is handled, so an idle worker
 * blocked in wait keeps waiting.
 */
package com.brinotro.jjg.parent.image;

import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.util.LogUtil;

final class DownloadThread extends CancellableThread {
        private boolean stopRequested = false;

        @Override
        public final void run() {
            try {
                while (true) {
                    ImageTask pendingLoad;
                    synchronized (ImageLoader.pendingDownloads) {
                        if (ImageLoader.pendingDownloads.size() == 0) {
                            ImageLoader.pendingDownloads.wait();
                            continue;
                        }
                        // pollNext returns null when the polled key was already removed from the
                        // map, for example by NetworkLoadThread taking over a task that had not
                        // started; the loop then simply moves on.
                        pendingLoad = ImageLoader.pendingDownloads.pollNext();
                    }

                    if (pendingLoad != null) {
                        synchronized (ImageLoader.pendingDownloads) {
                            pendingLoad.downloading = true;
                        }
                        try {
                            new ImageDownloadRequest(
                                    pendingLoad.loader,
                                    pendingLoad.path,
                                    pendingLoad.imageType).execute(null);
                        } catch (Exception ex) {
                            LogUtil.logException("Download image failed.", ex);
                        }
                        synchronized (ImageLoader.pendingDownloads) {
                            ImageLoader.pendingDownloads.notifyAll();
                        }
                        ImageLoader.pendingDownloads.removeTask(pendingLoad);
                    }
                    if (stopRequested) {
                        break;
                    }
                }
            } catch (InterruptedException ie) {
                LogUtil.logError("Stop bg downloading");
            } catch (Exception e) {
                LogUtil.logException("Something wrong with ImageLoader down thread. ", e);
            }
        }

        @Override
        public final void interrupt() {
            stopRequested = true;
        }
    }
