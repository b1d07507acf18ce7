package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.util.LogUtil;

final class ChunkProgressListener implements ProgressListener {

	final FileUploadTask task;

	ChunkProgressListener(FileUploadTask task) {
		this.task = task;
	}

	@Override
	public final void onProgress(int actProgress) {
		if (task.listener != null) {
			// Maps chunk percent to file percent. For example, offset 1000, chunkBufferSize 1000,
			// actProgress 50 and fileSize 4000 give 1500*100/4000 = 37.
			int actProgressOfFile = (int) ((task.offset + task.chunkBufferSize * actProgress / 100) * 100L / task.fileSize);
			LogUtil.logDebugTrace("actProgress of this file: " + actProgressOfFile);
			task.listener.onProgress(actProgressOfFile);
		}
	}

}
