/*
 * Background worker that drains ImageLoader.networkStack, which CacheLoadThread fills with
 * requests whose local decode failed. Each request is downloaded through ImageDownloadRequest,
 * then decoded and posted to its activity with BitmapDisplayTask. pendingDownloads is used to
 * coordinate with DownloadThread so the same key is not fetched twice. Requests are popped newest
 * first. An exception outside the per-request try ends the loop, and CacheLoadThread replaces the
 * worker when it finds it terminated.
 */
package com.brinotro.jjg.parent.image;

import android.graphics.Bitmap;

import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.util.LogUtil;

final class NetworkLoadThread extends ImageWorkerThread {
        @Override
        public final void run() {
            try {
                while (true) {
                    ImageRequest imageRequest;
                    // Same check, wait and pop pattern as the cache worker: waking only restarts
                    // the loop, which re-checks the size.
                    synchronized (ImageLoader.networkStack) {
                        if (ImageLoader.networkStack.size() == 0) {
                            ImageLoader.networkStack.wait();
                            continue;
                        }
                        imageRequest = (ImageRequest) ImageLoader.networkStack.pop();
                    }
                    if (imageRequest != null) {

                        // Three possible reasons to skip loading.
                        if (imageRequest.imageView != null) {
                            // 1) No activity to show the image on
                            if (imageRequest.activity == null) {
                                continue;
                            }
                            if (imageRequest.activity instanceof BaseActivity) {
                                BaseActivity act = (BaseActivity)imageRequest.activity;
                                // 2) Activity is not running
                                if(!act.isRunning()) {
                                    continue;
                                }
                            }
                            // 3) If request view already reused.
                            if (ImageLoader.isViewReused(imageRequest)) {
                                continue;
                            }
                        }

                        Bitmap bmp = null;
                        try {
                            // Same key format that DownloadThread's tasks are stored under.
                            String key = ImageTask.buildKey(imageRequest.path, imageRequest.imageType);
                            boolean startDownload = true;
                            synchronized (ImageLoader.pendingDownloads) {
                                ImageTask pendingLoad =
                                        (ImageTask)ImageLoader.pendingDownloads.get(key);
                                // If DownloadThread is already fetching this key, this thread
                                // skips its own download and waits for any notifyAll on the map,
                                // which also comes from enqueueDownload, stop and resume; the
                                // decode then reads whatever is stored. If the task is only
                                // queued, it is removed from the map so DownloadThread's pollNext
                                // skips it and this thread fetches it instead. An interrupted wait
                                // leaves bmp null.
                                if (ImageLoader.pendingDownloads.containsKey(key)) {
                                    if (pendingLoad.downloading) {
                                        startDownload = false;
                                        ImageLoader.pendingDownloads.wait();
                                    } else {
                                        ImageLoader.pendingDownloads.remove(key);
                                    }
                                }
                            }
                            if (startDownload) {
                                new ImageDownloadRequest(
                                        imageRequest.loader,
                                        imageRequest.path,
                                        imageRequest.imageType).execute(null);
                            }
                            // Decoding runs whether or not this thread did the download. With no
                            // view, width and height are passed as 0.
                            bmp = imageRequest.loader.decodeBitmap(
                                    imageRequest.path,
                                    imageRequest.imageType,
                                    imageRequest.imageView != null ? imageRequest.imageView.getWidth() : 0,
                                    imageRequest.imageView != null ? imageRequest.imageView.getHeight() : 0,
                                    imageRequest.defaultAsThumbSize);
                        } catch (InterruptedException ie) {
                        } catch (Exception ex) {
                            // After a failed download or decode, requests tied to an activity are
                            // dropped. Requests without an activity go on with bmp null.
                            if (imageRequest.activity != null) {
                                continue;
                            }
                        }
                        // A callback-only request gets a cache path lookup instead of a display.
                        if(imageRequest.callback != null &&
                                imageRequest.activity == null) {
                            imageRequest.loader.findCachedPath(
                                    imageRequest.path,
                                    imageRequest.imageType);
                        } else {
                            // If the result will be shown is no longer
                            // associated with the view, skip display.
                            if (imageRequest.imageView != null &&
                                    imageRequest.activity != null &&
                                    !ImageLoader.isViewReused(imageRequest) &&
                                    bmp != null) {
                                imageRequest.activity
                                .runOnUiThread(new BitmapDisplayTask(
                                        imageRequest,
                                        bmp));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("Something wrong with ImageLoader down thread. ", e);
            }
        }
    }
