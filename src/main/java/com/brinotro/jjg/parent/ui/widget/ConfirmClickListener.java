/*
 * Runs the action confirmed in the long-press dialog, reading the type, target URL and optional
 * name stored on the owning ConfirmLongClickListener. Type 2 saves an image, either at once from a
 * cached original or by starting a download task. Type 4 starts one of two tasks, depending on
 * whether the target is already in the video file cache. Other types do nothing.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.task.runner.RequestTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.SdCardUtil;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ConfirmLongClickListener owner;
	
	ConfirmClickListener(ConfirmLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.type == 2) {
			// A null result means no original-size copy is cached yet, which sends control to the
			// task branch below.
			String tempPath = DownloadedImageCache.getInstance().findCachedPath(owner.target, ImageSize.ORIGINAL);
			String path = null;
		    // A given name decides the destination path; without one, the path comes from the
		    // cache's file URL for the target.
		    if (owner.name != null) {
		    	path = DownloadedImageCache.getImagePath(owner.name);
		    } else {
		    	path = DownloadedImageCache.getInstance().getFileUrl(owner.target);
		    }
			// With no destination path the click has no effect and shows no message.
			if (path != null) {
				if (tempPath != null) {
					try {
						// An existing destination file is left as it is, and the directory message
						// is still shown.
						if (!FileUtil.fileExists(path)) {
							FileUtil.copyFile(path, tempPath);
							ImageUtil.saveImageToGallery(path);
						}
						String dir = SdCardUtil.getSaveDirectory();
						owner.context.toast.showMessage(String.format(owner.context.getString(R.string.chat_text_12), dir));
					} catch (Exception e) {
						owner.context.toast.showMessage(owner.context.getResources().getString(
								R.string.chat_text_13));
					}
				} else {
					// The callback gets mode 1 here; queueTask pairs the running task with a
					// message string.
					RequestTask task = TaskRunner.run(new OriginalPictureTask(owner),
							new MediaDeleteCallback(owner, 1));
					owner.context.queueTask(R.string.chat_text_14, task);
				}
			}
		} else if (owner.type == 4) {
			// Both tasks get a callback with mode 2, but only the load task is queued with a
			// message.
			if (owner.dataStore.findFile(owner.target) != null) {
				TaskRunner.run(new FileCleanupTask(owner), new MediaDeleteCallback(owner, 2));
			} else {
				RequestTask task = TaskRunner.run(new MediaLoadTask(owner), new MediaDeleteCallback(owner, 2));
				owner.context.queueTask(R.string.streaming_media_play_text, task);
			}
		}
	}

}
