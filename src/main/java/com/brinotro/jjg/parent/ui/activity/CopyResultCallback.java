/*
 * Reports the end of a media copy in StreamingMediaPlayActivity after closing the activity's
 * dialog. Code 0 shows a long toast naming the save directory, code 50000 shows nothing, and any
 * other code shows a generic failure toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.SdCardUtil;

final class CopyResultCallback implements ResultCallback {

    CopyResultCallback(StreamingMediaPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int errCode, ErrorCodeException exception, Bundle bundle) {
        this.activity.dismissDialog();
        if(errCode == 0) {
            String s2 = SdCardUtil.getSaveDirectory();
            String s3 = this.activity.getString(R.string.copy_result_text_2, new Object[] {
                s2
            });
            Toast.makeText(this.activity, s3, Toast.LENGTH_LONG).show();
        } else
        if(errCode != 50000)
            Toast.makeText(this.activity, this.activity.getString(R.string.copy_result_text), Toast.LENGTH_LONG).show();
        // Runs whatever the copy result was, so playback paused by a long press resumes and the
        // flag clears even after a failure or code 50000.
        if(this.activity.pausedByLongPress) {
            StreamingMediaPlayActivity.resumeIfPaused(this.activity);
            StreamingMediaPlayActivity.clearLongPressPause(this.activity);
        }
    }

    final StreamingMediaPlayActivity activity;

}
