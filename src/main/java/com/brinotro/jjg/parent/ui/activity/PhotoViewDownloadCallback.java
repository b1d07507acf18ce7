/*
 * Handles the outcome of loading the current photo. It first closes the progress dialog. On
 * success it shows the bitmap, and every failure finishes the activity after its own cleanup or
 * message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.FileUtil;

final class PhotoViewDownloadCallback implements ResultCallback {

    final PhotoViewActivity activity;

    PhotoViewDownloadCallback(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        this.activity.dismissDialog();
        if (code == 0) {
            this.activity.showBitmap();
            return;
        }

        // Code 50000 deletes the cached file for this URL and size, if one is found and exists,
        // before finishing.
        if (code == 50000) {
            String path = PhotoViewActivity.imageLoader.findCachedPath(this.activity.currentUrl, this.activity.sizeType);
            if ((path != null) && (FileUtil.fileExists(path))) {
                FileUtil.deleteFile(path);
            }
            this.activity.finish();
            return;
        }

        // 120001 is the code PhotoViewLoadTask throws when no bitmap could be read back from the
        // cache.
        if (code == 120001) {
            this.activity.toast.showResource(R.string.photo_view_download_text, 1);
            this.activity.finish();
            return;
        }

        this.activity.sendRequest(code, error, R.string.photo_view_download_text);
        this.activity.finish();
    }
}
