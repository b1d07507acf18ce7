/*
 * A background task that, when executed, builds an original-size image download request for its
 * file key against the shared downloaded-image cache and runs it. The bundle passed to execute is
 * not read.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageDownloadRequest;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class MainFileDownloadCallback extends BackgroundTask {
	
	private final String fileKey;
	final MainActivity activity;
	
	public MainFileDownloadCallback(MainActivity activity, String fileKey) {
		this.activity = activity;
		this.fileKey = fileKey;
	}
	
	@Override
	public final void execute(Bundle result) {
		ImageDownloadRequest r = new ImageDownloadRequest(DownloadedImageCache.getInstance(), fileKey, ImageSize.ORIGINAL, null);
		r.execute(null);
	}
}
