/*
 * Background task that first runs a ServerCheckedRequest for the owner's target, sending progress
 * through ProgressCallback. It then does the same conditional copy and media scan as
 * FileCleanupTask.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Bundle;
import com.brinotro.jjg.parent.util.MediaUtil;

import com.brinotro.jjg.parent.request.ServerCheckedRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.IOException;

final class MediaLoadTask extends BackgroundTask {

    private ServerCheckedRequest loader;
    final ConfirmLongClickListener owner;

    MediaLoadTask(ConfirmLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void execute(Bundle data) throws IOException {
        loader = new ServerCheckedRequest(owner.target, new ProgressCallback(this));
        // The copy step below runs once this call returns.
        loader.execute(null);
        
        String sourcePath = owner.dataStore.getFileUrl(owner.target);
        if (sourcePath != null && sourcePath.length() > 0 && !FileUtil.fileExists(sourcePath)) {
            FileUtil.copyFile(sourcePath, owner.dataStore.findFile(owner.target));
            MediaUtil.scanFile(sourcePath);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The request is cancelled only while it is unfinished. The field is then cleared, so a
        // second cancel calls only super.cancel().
        if (loader != null && !loader.isFinished()) {
            loader.cancel();
            loader = null;
        }
    }
}
