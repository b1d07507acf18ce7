/*
 * Background task that reads the owner listener's data store for its target. Only when the stored
 * path is non-empty and no file exists there, it calls FileUtil.copyFile with that path and the
 * path findFile returns. It then passes the path to MediaUtil.scanFile.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;
import com.brinotro.jjg.parent.util.MediaUtil;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.IOException;

final class FileCleanupTask extends BackgroundTask {

    final ConfirmLongClickListener owner;

    FileCleanupTask(ConfirmLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Bundle data) throws IOException {
        String sourcePath = owner.dataStore.getFileUrl(owner.target);
        if (sourcePath != null && sourcePath.length() > 0 && !FileUtil.fileExists(sourcePath)) {
            FileUtil.copyFile(sourcePath, owner.dataStore.findFile(owner.target));
            MediaUtil.scanFile(sourcePath);
        }
    }
}
