/*
 * Completes the security flow: on success it returns to MainActivity and finishes this screen,
 * otherwise it shows a short error message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SecurityFinishCallback implements ResultCallback {
    final SecurityActivity activity;

    SecurityFinishCallback(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 0) {
            Intent intent = new Intent(this.activity, MainActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity from the
            // task, so back does not return into this flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity2(intent, true);
            this.activity.finish();
            return;
        }
        this.activity.toast.showMessage("bad para");
    }
}
