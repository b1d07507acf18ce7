/*
 * Issues a server request for a URL. If nothing then exists at the path getFileUrl gives for that
 * URL, it calls copyFile with that path and the path findFile returns, and passes the getFileUrl
 * path to MediaUtil.scanFile.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import com.brinotro.jjg.parent.util.MediaUtil;

import com.brinotro.jjg.parent.request.ServerCheckedRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.IOException;

final class CacheFileDownloadTask extends BackgroundTask {
    final ChatActivity activity;
    private final String url;

    public CacheFileDownloadTask(final ChatActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void execute(final Bundle data) throws IOException {
    	new ServerCheckedRequest(url).execute(null);
        final String fileTempPath = activity.chatService.getFileUrl(url);
        // An existing file at that path skips both the copy and the scan, so repeating the task
        // does no more file work.
        if (!FileUtil.fileExists(fileTempPath)) {
            FileUtil.copyFile(fileTempPath, activity.chatService.findFile(url));
            MediaUtil.scanFile(fileTempPath);
        }
    }
}
