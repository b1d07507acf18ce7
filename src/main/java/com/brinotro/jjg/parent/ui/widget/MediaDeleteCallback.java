/*
 * Handles the result of a media request for the target of a ConfirmLongClickListener, with
 * actionType 1 for images and 2 for videos. In each branch, status 0 shows a toast built with the
 * save directory. Status 50000 removes a locally cached original file. Any other status passes the
 * status and error to the context's sendRequest. The progress dialog is dismissed before any
 * branch runs.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

final class MediaDeleteCallback implements ResultCallback {
    int actionType = 0;
    final ConfirmLongClickListener owner;

    public MediaDeleteCallback(ConfirmLongClickListener listener, int actionType) {
        owner = listener;
        this.actionType = actionType;
    }

    @Override
    public void onResult(int statusCode, ErrorCodeException error, Bundle attachment) {
        // Dismissed first, so it closes for every status, including action types that match no
        // case.
        owner.context.dismissDialog();
        
        switch (actionType) {
        case 1:
            if (statusCode == 0) {
                String path = SdCardUtil.getSaveDirectory();
                // The string resource is used as a format pattern, with the save directory as its
                // single argument.
                owner.context.toast.showMessage(String.format(owner.context.getString(R.string.image_delete_success), path));
            } else if (statusCode == 50000) {
                    DownloadedImageCache cache = DownloadedImageCache.getInstance();
                    // Original-size image path from the download cache; the file is deleted only
                    // when the path is non-empty and a file exists there.
                    String ppath = cache.findCachedPath(owner.target, ImageSize.ORIGINAL);
                    if (ppath != null && ppath.length() > 0 && FileUtil.fileExists(ppath)) {
                        // 删除原图
                        FileUtil.deleteFile(ppath);
                        LogUtil.logDebugTrace("Original picture delete");
                    }
            } else {
                // For images, a failure status also removes the cached original after the error is
                // forwarded; the video branch below only forwards it.
                owner.context.sendRequest(statusCode, error, -1);
                DownloadedImageCache cache = DownloadedImageCache.getInstance();
                String ppath = cache.findCachedPath(owner.target, ImageSize.ORIGINAL);
                if (ppath != null && ppath.length() > 0 && FileUtil.fileExists(ppath)) {
                    // 删除原图
                    FileUtil.deleteFile(ppath);
                }
            }
            break;
        case 2:
            if (statusCode == 0) {
                String path = SdCardUtil.getSaveDirectory();
                owner.context.toast.showMessage(String.format(owner.context.getString(R.string.video_delete_success), path));
            } else if (statusCode == 50000) {
                    // Videos are found through the data store's file URL rather than through the
                    // image cache.
                    String cachePath = owner.dataStore.getFileUrl(owner.target);
                    if (cachePath != null && cachePath.length() > 0 && FileUtil.fileExists(cachePath)) {
                        // 删除原视频
                        FileUtil.deleteFile(cachePath);
                        LogUtil.logDebugTrace("Original video delete");
                    }
            } else {
                owner.context.sendRequest(statusCode, error, -1);
            }
            break;
        }
    }
}
