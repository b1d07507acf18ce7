/*
 * Shows the result of a file download in the main activity's pager. On success it looks up the
 * cached original-size image for its file key and loads it. It falls back to the default image
 * when the result failed, when no cached path exists, when the file is missing, or when loading
 * returns false.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.FileUtil;

final class MainFileCallbackListener implements ResultCallback {
	
	private final String fileKey;
	final MainActivity activity;
	
	public MainFileCallbackListener(MainActivity activity, String fileKey) {
		this.activity = activity;
		this.fileKey = fileKey;
	}
	
	@Override
	public void onResult(int what, ErrorCodeException error, Bundle params) {
		// With no pager there is nothing to update, so the result is dropped.
		if (this.activity.viewPager == null)
			return;
		if (what == 0) {
			String f = DownloadedImageCache.getInstance().findCachedPath(this.fileKey, ImageSize.ORIGINAL);
			if (f == null || !FileUtil.fileExists(f)) {
				this.activity.viewPager.loadDefaultImage();
			} else {
				if (!this.activity.viewPager.loadImage(f)) {
					this.activity.viewPager.loadDefaultImage();
				}
			}
		} else {
			this.activity.viewPager.loadDefaultImage();
		}
	}
}
