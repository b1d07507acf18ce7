/*
 * Background thread that deletes everything inside the downloaded image directory while keeping
 * the directory itself. It dismisses its activity's dialog whether it finishes or is cancelled.
 */
package com.brinotro.jjg.parent.ui;

import com.brinotro.jjg.parent.image.CancellableThread;
import com.brinotro.jjg.parent.image.DownloadedImageCache;

import java.io.File;

final class FileCleanupTask extends CancellableThread {
	final BaseFragmentActivity activity;
	private boolean cancelled = false;

	FileCleanupTask(final BaseFragmentActivity anActivity) {
		activity = anActivity;
	}

	@Override
	public final void interrupt() {
		// The flag is set before the thread interrupt, so deleteRecursively stops right after its
		// next delete.
		cancelled = true;
		super.interrupt();
	}

	@Override
	public final void run() {
		try {
			String path = DownloadedImageCache.getImageDir();
			File dir = new File(path);
			File[] files = dir.listFiles();
			deleteRecursively(files);
			activity.dismissDialog();
		} catch (InterruptedException e) {
			activity.dismissDialog();
		}
	}

	private void deleteRecursively(File[] files) throws InterruptedException {
		if (files != null && files.length > 0) {
			for (File f : files) {
				// A directory's children are deleted first, because File.delete cannot remove a
				// non-empty directory.
				if (f.isDirectory()) {
					deleteRecursively(f.listFiles());
				}
				f.delete();
				if (cancelled)
					throw new InterruptedException();
			}
		}
	}
}
