/*
 * Handles the result of preparing a StreamingMediaPlayActivity video, after closing the activity's
 * dialog. fromLocal records whether the prepare came from the local path and decides what follows
 * on success and on code 50000. Code 20008 shows the exception's user message in a long toast.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PrepareResultCallback implements ResultCallback {

    PrepareResultCallback(StreamingMediaPlayActivity activity, boolean flag) {
        this.activity = activity;
        this.fromLocal = flag;
    }

    @Override
    public final void onResult(int errCode, ErrorCodeException errcodeexception, Bundle bundle) {
        this.activity.dismissDialog();
        // Success marks the source LOCAL_DATA. A local prepare starts playback at once; otherwise
        // the local file is played through downloadAgain.
        if(errCode == 0) {
            this.activity.sourceType = PlayerSource.LOCAL_DATA;
            if(this.fromLocal)
                this.activity.startPlayback();
            else
                StreamingMediaPlayActivity.downloadAgain(this.activity);
        } else
        if(errCode == 20008)
            Toast.makeText(this.activity, errcodeexception.getUserMessage(), Toast.LENGTH_LONG).show();
        else
        if(errCode != 50000) {
            // Every code other than 0, 20008 and 50000 goes to sendRequest with chat_text_5.
            this.activity.sendRequest(errCode, errcodeexception, R.string.chat_text_5);
        } else
        if(!this.fromLocal && this.activity.pausedByLongPress) {
            // Reached only for code 50000 with a non-local prepare; a long-press pause is resumed
            // and cleared.
            StreamingMediaPlayActivity.resumeIfPaused(this.activity);
            StreamingMediaPlayActivity.clearLongPressPause(this.activity);
            return;
        }
    }

    final boolean fromLocal;
    final StreamingMediaPlayActivity activity;

}
