package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.util.FileUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

final class MediaCopyTask extends BackgroundTask {

    MediaCopyTask(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle bundle)
        throws IOException {
        String s = this.activity.fileCache.getFileUrl(this.activity.videoUrl);
        // Copies the cached video to its save path. A null or empty save path throws
        // FileNotFoundException, and nothing is copied.
        if(s != null && s.length() > 0)
        {
            String s1 = this.activity.fileCache.findFile(this.activity.videoUrl);
            FileUtil.copyFile(s, s1);
            return;
        } else
        {
            throw new FileNotFoundException(s);
        }
    }

    final StreamingMediaPlayActivity activity;

}
