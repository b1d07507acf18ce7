/*
 * Background worker that drains ImageLoader.cacheStack and decodes each request from local storage
 * off the UI thread. Requests are taken newest first, because the stack pops the last push. When a
 * decode yields null, the request is pushed onto ImageLoader.networkStack, and the network worker
 * is started or replaced as needed. A decoded bitmap is posted to the request's activity through
 * BitmapDisplayTask. An exception ends the loop after logging, and ImageLoader.queueLoad starts a
 * fresh instance on its next call.
 */
package com.brinotro.jjg.parent.image;

import android.graphics.Bitmap;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.util.LogUtil;

final class CacheLoadThread extends ImageWorkerThread {
        @Override
        public final void run() {
            try {
                while (true) {
                    ImageRequest imageRequest;
                    // The emptiness check, wait and pop share the stack's monitor, so a push and
                    // notifyAll from queueLoad cannot fall between the check and the wait. After
                    // waking, the loop re-checks the size rather than assuming an item arrived.
                    synchronized (ImageLoader.cacheStack) {
                        if (ImageLoader.cacheStack.size() == 0) {
                            ImageLoader.cacheStack.wait();
                            continue;
                        }
                        imageRequest = (ImageRequest) ImageLoader.cacheStack.pop();
                    }
                    if (imageRequest != null) {
                        // Requests with a view are dropped before decoding when nothing could show
                        // the result. Requests without a view, such as preloads, always go on to
                        // decode.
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
                        Bitmap bmp;
                        // With no view, width and height are passed as 0, which leaves the size
                        // choice to decodeBitmap and defaultAsThumbSize.
                        bmp = imageRequest.loader.decodeBitmap(
                                imageRequest.path,
                                imageRequest.imageType,
                                imageRequest.imageView != null ? imageRequest.imageView.getWidth() : 0,
                                imageRequest.imageView != null ? imageRequest.imageView.getHeight() : 0,
                                imageRequest.defaultAsThumbSize);
                        if (bmp == null) {
                            // Not available locally; hand over to the network thread.
                            synchronized (ImageLoader.networkStack) {
                                ImageLoader.networkStack.push(imageRequest);
                                ImageLoader.networkStack.notifyAll();
                                // A network worker that ended, for example after an exception, is
                                // replaced so the pushed request is not stranded. A thread can
                                // only be started from the NEW state.
                                if(ImageLoader.networkThread.getState() == Thread.State.TERMINATED) {
                                    ImageLoader.networkThread = new NetworkLoadThread();
                                    ImageLoader.networkThread.setPriority(3);
                                }
                                if(ImageLoader.networkThread.getState() == Thread.State.NEW) {
                                    ImageLoader.networkThread.start();
                                }
                            }
                        } else if (imageRequest.callback != null &&
                                imageRequest.activity == null) {
                            // A request with a callback but no activity only gets a cache path
                            // lookup, never a display.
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
                                        imageRequest, bmp));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException("Something wrong with ImageLoader loader thread. ", e);
            }
        }
    }
