/*
 * Forwards download progress to the activity's toggleDialog, but only while that activity reports
 * it is running.
 */
package com.brinotro.jjg.parent.ui.widget;

import com.brinotro.jjg.parent.request.ProgressListener;

final class ProgressCallback implements ProgressListener {
	final MediaLoadTask owner;

	ProgressCallback(MediaLoadTask task) {
		owner = task;
	}

	@Override
	public void onProgress(int progress) {
		if (owner.owner.context.isRunning()) {
			owner.owner.context.toggleDialog(progress);
		}
	}
}
