/*
 * Background step that reads locally stored pictures into activity.covers. If there are none it
 * runs InitRequest, and SystemCoversLoadCallback then re-reads them; otherwise it requests every
 * thumbnail that is missing from the cache.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.PictureDao;
import com.brinotro.jjg.parent.entity.Picture;
import com.brinotro.jjg.parent.image.SysImageCache;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.request.InitRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class SystemCoversLoadTask extends BackgroundTask {
    private final SystemCoversActivity activity;
    
    SystemCoversLoadTask(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle args) {
        activity.covers = PictureDao.findLocalPictures();
        int size = activity.covers.size();
        if (size == 0) {
            InitRequest request = new InitRequest();
            // The pictures are not re-read here; the callback does that after this step returns.
            request.execute((Bundle) null);
        } else {
            // Download thumbnails that are not cached yet
            for (int i = 0; i < size; i++) {
                Picture picture = (Picture) activity.covers.get(i);
                String pictureUrl = picture.url;
                // A null cached path means the thumbnail is absent, so a download into
                // SysImageCache is executed for it; thumbnails that are already cached are
                // skipped.
                String cachedPath = SysImageCache.getInstance().findCachedPath(pictureUrl, ImageSize.THUMBNAIL);
                if (cachedPath == null) {
                    ImageDownloadRequest downloadRequest = new ImageDownloadRequest(SysImageCache.getInstance(), pictureUrl, ImageSize.THUMBNAIL);
                    downloadRequest.execute(null);
                }
            }
        }
    }
}
