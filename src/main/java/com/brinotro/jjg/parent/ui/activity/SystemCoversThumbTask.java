/*
 * Preloads cover thumbnails into the system image cache around a list position: pageSize items
 * before it, the currently visible children, and pageSize items after.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.SysImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class SystemCoversThumbTask extends BackgroundTask {
    private final SystemCoversActivity activity;
    private int pos;
    
    public SystemCoversThumbTask(SystemCoversActivity activity, int pos) {
        this.activity = activity;
        this.pos = pos;
    }

    @Override
    public final void execute(Bundle values) {
        // Preload thumbnails around the given position
        for (int i = pos - activity.pageSize; i < pos + activity.pageSize + activity.coverList.getChildCount(); i++) {
            // Indexes outside 0..count-1 are skipped; e.g. pos 2, pageSize 5 and 4 visible
            // children scan -3..10 and preload 0..10 when count allows.
            if (i < activity.coverList.getAdapter().getCount() && i >= 0) {
                String path = (String) activity.coverList.getAdapter().getItem(i);
                ImageLoader.preloadImage(SysImageCache.getInstance(), path, ImageSize.THUMBNAIL);
            }
        }
    }
}
