/*
 * Reports the outcome of saving an attachment, after dismissing the dialog. actionType 1 uses the
 * downloaded image cache and saved_image_desc; 2 uses chatService and saved_video_desc; any other
 * value does nothing more. In both branches, 0 shows the save directory in a formatted message,
 * 50000 deletes the cached file for cacheKey, and other codes show a plain failure text.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

final class MediaActionCallback implements ResultCallback {
    final int actionType;
    final ChatActivity activity;
    /**
     * The same key serves both branches: as an image cache key at ORIGINAL size, or as the
     * argument to chatService.getFileUrl.
     */
    private final String cacheKey;

    public MediaActionCallback(final ChatActivity activity, final int action, final String cacheKey) {
        this.activity = activity;
        this.actionType = action;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void onResult(final int what, final ErrorCodeException e, final Bundle data) {
        activity.dismissDialog();

        switch (actionType) {
            case 1: {
                // The message names the directory SdCardUtil reports, not the saved file itself.
                if (what == 0) {
                    String path = SdCardUtil.getSaveDirectory();
                    activity.toast.showMessage(String.format(activity.getString(R.string.saved_image_desc),
                            path));
                } else if (what == 50000) {
                    // Saving failed: drop the cached original image
                    final String bigImage = DownloadedImageCache.getInstance()
                            .findCachedPath(cacheKey, ImageSize.ORIGINAL);
                    // findCachedPath may return null, so the delete runs only when a path came
                    // back and a file exists there.
                    if (bigImage != null && FileUtil.fileExists(bigImage)) {
                        FileUtil.deleteFile(bigImage);
                    }
                } else {
                    activity.toast.showMessage("Failed");
                }
                break;
            }
            case 2: {
                if (what == 0) {
                    String path = SdCardUtil.getSaveDirectory();
                    activity.toast.showMessage(String.format(activity.getString(R.string.saved_video_desc),
                            path));
                } else if (what == 50000) {
                    final String videoPath = activity.chatService.getFileUrl(cacheKey);
                    if (FileUtil.fileExists(videoPath)) {
                        FileUtil.deleteFile(videoPath);
                    }
                } else {
                    activity.toast.showMessage("Failed");
                }
                break;
            }
        }
    }
}
