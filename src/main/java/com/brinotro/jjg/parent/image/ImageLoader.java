/*
 * Static entry point for showing images in ImageViews and for background downloads. Display calls
 * first try a synchronous lookup or decode through an ImageCache. On a miss they tag the view with
 * a fresh id, post a BitmapResetTask and push an ImageRequest onto cacheStack; CacheLoadThread
 * decodes it and, if needed, forwards it through networkStack to NetworkLoadThread. Stale results
 * are dropped by comparing the view's current tag with the id stored in the request.
 * enqueueDownload separately feeds pendingDownloads to DownloadThread, gated by the running flag
 * that resume sets and stop clears.
 */
package com.brinotro.jjg.parent.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.request.ImageSize;

import java.util.Stack;

public final class ImageLoader {
    /**
     * Both stacks are shared with worker threads and serve as their own locks and wait/notify
     * monitors; popping takes the most recent request first.
     */
    static final Stack networkStack = new Stack();
    static final Stack cacheStack = new Stack();
    /**
     * Package-visible so CacheLoadThread can replace it when it has terminated.
     */
    static ImageWorkerThread networkThread = new NetworkLoadThread();
    private static ImageWorkerThread cacheThread = new CacheLoadThread();
    private static Object stackLock = new Object();
    /**
     * Starts at 1 and is pre-incremented, so the first id handed out is 2. Ids only grow, which
     * isViewReused depends on.
     */
    private static long requestIdCounter = 1;

    /**
     * Starts false, so enqueueDownload ignores every call until resume has run.
     */
    private static boolean running;

    static final PendingDownloadMap pendingDownloads = new PendingDownloadMap();
    private static DownloadThread downloadThread = new DownloadThread();

    static {
        cacheThread.setPriority(4);
        networkThread.setPriority(3);
        downloadThread.setPriority(2);
    }

    /**
     * interrupt here only sets DownloadThread's stop flag, which the worker checks after handling
     * a queued entry. An idle worker woken by this notifyAll finds the map empty and waits again.
     */
    public static void stop() {
        running = false;
        synchronized (pendingDownloads) {
            pendingDownloads.notifyAll();
        }
        if (downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
    }

    /**
     * Re-enables enqueueDownload and wakes waiters. A DownloadThread that exited after stop is
     * replaced on the next enqueueDownload.
     */
    public static void resume() {
        running = true;
        synchronized (pendingDownloads) {
            pendingDownloads.notifyAll();
        }
    }

    public static void enqueueDownload(
            ImageCache loader,
            String url,
            ImageSize imageType) {
        if (!running) {
            return;
        }

        if (url == null || url.length() <= 0) {
            return;
        }

        // Already stored for this size, so there is nothing to download.
        String path = loader.findCachedPath(url, imageType);
        if (path != null) {
            return;
        }

        // Enqueuing the same url and size again replaces the map entry but adds a second copy of
        // the key to the queue.
        synchronized (pendingDownloads) {
            ImageTask task = new ImageTask();
            task.path = url;
            task.imageType = imageType;
            task.loader = loader;
            pendingDownloads.enqueue(task);
            pendingDownloads.notifyAll();
            // A thread cannot be restarted, so a terminated worker, whether stopped or failed, is
            // replaced by a new one at the same priority.
            Thread.State state = downloadThread.getState();
            if (state == Thread.State.NEW) {
                downloadThread.start();
            } else if (state == Thread.State.TERMINATED) {
                downloadThread = new DownloadThread();
                downloadThread.setPriority(2);
                downloadThread.start();
            }
        }
    }

    /**
     * Tagging first makes any in-flight request for this view count as reused, so a late result
     * cannot overwrite the placeholder. -1 clears the image and -2 keeps the current one.
     */
    private static void resetView(ImageView imageView, int emptyImageId) {
        tagViewWithNewId(imageView);
        if (emptyImageId == -1) {
            imageView.setImageBitmap(null);
        } else if (emptyImageId != -2) {
            imageView.setImageResource(emptyImageId);
        }
    }

    // Avatar drawable resource ids by gender.
    private static int getPlaceholderResId(int gender) {
        int id;
        // For example, gender 1 gives image_loader_icon; any value other than 0, 1 or 2 falls back
        // to group_profile_icon.
        switch (gender) {
            case 0:
                id = R.drawable.image_loader_icon_3;
                break;
            case 1:
                id = R.drawable.image_loader_icon;
                break;
            case 2:
                id = R.drawable.image_loader_icon_2;
                break;
            default:
                id = R.drawable.group_profile_icon;
                break;
        }
        return id;
    }

    /**
     * Decodes the gender placeholder synchronously on the calling thread.
     */
    public static Bitmap decodePlaceholderBitmap(Activity context, int gender) {
        int id = getPlaceholderResId(gender);
        return BitmapFactory.decodeResource(context.getResources(), id);
    }

    /**
     * Tries a decode on the calling thread at thumbnail size first. Only when that returns null is
     * a background load queued, with the gender placeholder shown meanwhile.
     */
    public static void displayThumbnail(ImageView imageView, Activity context, String url, int gender) {
        int id = getPlaceholderResId(gender);

        ImageCache loader = DownloadedImageCache.getInstance();
        ImageSize imageType = ImageSize.THUMBNAIL;
        if (url == null || url.length() <= 0) {
            resetView(imageView, id);
        } else if (imageView != null) {
            Bitmap bmp = loader.decodeBitmap(
                    url,
                    imageType,
                    imageView.getWidth(),
                    imageView.getHeight(),
                    true);
            if (bmp != null) {
                // The view is tagged even on a hit, so any request queued earlier for this view is
                // treated as stale.
                tagViewWithNewId(imageView);
                imageView.setImageBitmap(bmp);
            } else {
                queueLoad(
                        loader,
                        url,
                        imageType,
                        imageView,
                        context,
                        id,
                    true);
            }
        }
    }

    /**
     * Unlike displayThumbnail, this goes through displayImage, which checks loader.getCachedBitmap
     * instead of decoding at the view's size.
     */
    public static void displayThumbnailWithDefault(ImageView imageView, Activity context, String url, int gender) {
        int id = getPlaceholderResId(gender);
        if (url == null || url.length() <= 0) {
            resetView(imageView, id);
        } else {
            displayImage(
                    DownloadedImageCache.getInstance(), url, ImageSize.THUMBNAIL, imageView, context, id, true);
        }
    }

    public static void displayUserAvatar(ImageView imageView, Activity context, User user) {
        if (user != null) {
            // A null user gets the gender-0 placeholder.
            displayThumbnailWithDefault(imageView, context, user.icon, user.gender);
        } else {
            displayThumbnailWithDefault(imageView, context, null, 0);
        }
    }

    public static void displayImage(ImageCache loader,
            String url,
            ImageSize imageType,
            ImageView imageView,
            Activity context,
            int emptyImageId,
            boolean defaultAsThumbSize) {
        displayImageInternal(loader, url, imageType, imageView, context, emptyImageId, defaultAsThumbSize);
    }

    public static void displayImageDefault(ImageCache loader,
            String url,
            ImageSize imageType,
            ImageView imageView,
            Activity context,
            boolean defaultAsThumbSize) {
        // -1 means the view is cleared while the load runs.
        displayImageInternal(loader, url, imageType, imageView, context, -1, defaultAsThumbSize);
    }

    public static Bitmap getCachedBitmap(ImageCache loader, String url, ImageSize imageType) {
        if (url == null || url.length() <= 0) {
            return null;
        }
        // Returns null for a null or empty url without touching the cache.
        return loader.decodeFullSize(url, imageType);
    }

    /**
     * Decodes on the calling thread, sized to the view. Returns false when nothing usable is
     * stored locally.
     */
    public static Boolean displayCachedImage(ImageCache loader, String url, ImageSize imageType, ImageView imageView) {
        Boolean bLoadedImage = false;
        // imageView must be non-null. Its current width and height are passed to the decode and
        // may be 0 before layout.
        Bitmap bmp = loader.decodeBitmap(
                url,
                imageType,
                imageView.getWidth(),
                imageView.getHeight(),
                false);
        if (bmp != null) {
            tagViewWithNewId(imageView);
            imageView.setImageBitmap(bmp);
            bLoadedImage = true;
        }
        return bLoadedImage;
    }

    private static void displayImageInternal(ImageCache loader,
            String url,
            ImageSize imageType,
            ImageView imageView,
            Activity context,
            int emptyImageId,
            boolean defaultAsThumbSize) {
        if (url == null || url.length() <= 0) {
            resetView(imageView, emptyImageId);
        } else {
            Bitmap bmp = loader.getCachedBitmap(url, imageType);
            // A hit with a null view falls through to queueLoad, which queues a request that only
            // decodes and shows nothing.
            if (bmp != null && imageView != null) {
                tagViewWithNewId(imageView);
                imageView.setImageBitmap(bmp);
                // Grayscale urls are drawn at alpha 80 of 255, matching BitmapDisplayTask.
                if (ImageCache.isGrayscale(url)) {
                    imageView.setAlpha(80);
                } else {
                    imageView.setAlpha(255);
                }
            } else {
                queueLoad(
                        loader,
                        url,
                        imageType,
                        imageView,
                        context,
                        emptyImageId,
                        defaultAsThumbSize);
            }
        }
    }

    /**
     * Queued with no view and no activity, so the workers only decode, at their default size.
     */
    public static void preloadImage(ImageCache loader, String url, ImageSize imageType) {
        if (url == null || url.length() <= 0) {
            return;
        }

        Bitmap bmp = loader.getCachedBitmap(url, imageType);
        if (bmp != null) {
            return;
        }

        queueLoad(loader,
                url,
                imageType,
                null,
                null,
                -1,
                false);
    }

    private static void queueLoad(ImageCache loader,
            String url,
            ImageSize imageType,
            ImageView imageView,
            Activity activity,
            int emptyImageId,
            boolean defaultAsThumbSize) {
        // Building and pushing under cacheStack's lock keeps the push, the notifyAll and the
        // worker start or replacement atomic with respect to CacheLoadThread's wait.
        synchronized (cacheStack) {
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.path = url;
            imageRequest.imageType = imageType;
            imageRequest.imageView = imageView;
            imageRequest.activity = activity;
            imageRequest.callback = null;
            imageRequest.loader = loader;
            imageRequest.defaultAsThumbSize = defaultAsThumbSize;
            if (imageView != null) {
                // The view is re-tagged before the push, so this request's viewTag equals the
                // view's tag until another call re-tags the view.
                imageRequest.viewTag = tagViewWithNewId(imageView);
                if (activity != null) {
                    // The reset runs later on the UI thread. With no activity, the view keeps its
                    // current image.
                    activity.runOnUiThread(new BitmapResetTask(imageView, emptyImageId));
                }
            }
            cacheStack.push(imageRequest);
            cacheStack.notifyAll();
            Thread.State state = cacheThread.getState();
            if (state == Thread.State.NEW) {
                cacheThread.start();
            } else if (state == Thread.State.TERMINATED) {
                // Replaced when it has ended, for example after an exception broke its loop.
                cacheThread = new CacheLoadThread();
                cacheThread.setPriority(4);
                cacheThread.start();
            }
        }
    }

    /**
     * Guarded by stackLock so that concurrent callers get distinct ids.
     */
    private static Long nextRequestId() {
        Long next;
        synchronized (stackLock) {
            next = ++requestIdCounter;
        }
        return next;
    }

    /**
     * A request is stale when the view's tag is larger than the id it recorded. For example, a
     * request tagged 5 on a view later re-tagged 7 counts as reused. imageView must be non-null.
     */
    static boolean isViewReused(ImageRequest request) {
        Long currentId = (Long) request.imageView.getTag();
        return currentId != null && currentId > request.viewTag;
    }

    private static long tagViewWithNewId(ImageView imageView) {
        Long newId = nextRequestId();
        imageView.setTag(newId);
        return newId;
    }



}
