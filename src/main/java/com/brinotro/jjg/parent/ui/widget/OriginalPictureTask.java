/*
 * Background task that downloads the original-size image for the owner's target and sends progress
 * to the owner's activity. It then calls FileUtil.copyFile with a destination path and the cached
 * original's path, and passes that destination to ImageUtil.saveImageToGallery. cancel stops the
 * download request if it is still running.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;

import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ActivityProgressCallback;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.ImageUtil;

import java.io.IOException;

final class OriginalPictureTask extends BackgroundTask {

    private ImageDownloadRequest loader;
    final ConfirmLongClickListener owner;

    OriginalPictureTask(ConfirmLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Bundle data) throws IOException {
        loader = new ImageDownloadRequest(DownloadedImageCache.getInstance(), owner.target, ImageSize.ORIGINAL,
                new ActivityProgressCallback(owner.context));
        loader.execute(null);
        
        String sourcePath = DownloadedImageCache.getInstance().findCachedPath(owner.target, ImageSize.ORIGINAL);
        String path;
        // The destination is the image path for owner.name when a name is set; otherwise it is the
        // cache's file URL for the target.
        if (sourcePath != null){
            if (owner.name != null) {
                path = DownloadedImageCache.getImagePath(owner.name);
            } else {
                path = DownloadedImageCache.getInstance().getFileUrl(owner.target);
            }
            // Skipped when the destination already exists, so repeated runs neither copy again nor
            // call saveImageToGallery again.
            if(!FileUtil.fileExists(path))
            {
                FileUtil.copyFile(path, sourcePath);
                ImageUtil.saveImageToGallery(path);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The request is cancelled only while unfinished, and the field is cleared so a later
        // cancel skips it.
        if (loader != null && !loader.isFinished()) {
            loader.cancel();
            loader = null;
        }
    }
}
