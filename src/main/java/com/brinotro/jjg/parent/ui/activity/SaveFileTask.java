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
        String tmpPath = activity.chatService.getFilePath(fileKey);
        // Works only when no file exists at tmpPath; otherwise the task does nothing.
        if (!FileUtil.fileExists(tmpPath)) {
            String savePath = this.activity.chatService.getFileUrl(fileKey);
            FileUtil.copyFile(tmpPath, savePath);

            // Registration follows the copy, so a copy that throws IOException leaves the path
            // unregistered.
            MediaUtil.scanFile(tmpPath);
        }
    }
}
