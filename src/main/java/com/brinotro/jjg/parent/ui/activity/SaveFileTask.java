/*
 * Background task that saves a chat file for ChatActivity. It gets the save path for fileKey from
 * chatService, copies the file between that path and the cached path chatService.findFile returns,
 * and passes the save path to MediaUtil.scanFile.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import com.brinotro.jjg.parent.util.MediaUtil;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.IOException;

final class SaveFileTask extends BackgroundTask {
    final ChatActivity activity;
    private final String fileKey;

    public SaveFileTask(ChatActivity activity, String fileKey) {
        this.activity = activity;
        this.fileKey = fileKey;
    }

    @Override
    public final void execute(Bundle userData) throws IOException {
        // Both paths come from chatService using the same fileKey, so they refer to the same file.
        String savePath = activity.chatService.getFileUrl(fileKey);
        // Works only when no saved copy exists yet; otherwise the task does nothing.
        if (!FileUtil.fileExists(savePath)) {
            String cachedPath = this.activity.chatService.findFile(fileKey);
            // An IOException thrown here leaves execute before the scan, so scanFile runs only
            // after a copy that did not throw.
            FileUtil.copyFile(savePath, cachedPath);

            MediaUtil.scanFile(savePath);
        }
    }
}
