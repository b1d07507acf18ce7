/*
 * Reports the result of sending invitations: result 0 closes the contact screen and shows the sent
 * toast, and any other result shows the failure toast and leaves the screen open.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

class InviteContactFailureCallback implements ResultCallback {
    private final InviteContactListActivity activity;

    InviteContactFailureCallback(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result, ErrorCodeException e, Bundle data) {
        // The dialog is dismissed first, whatever the result.
        activity.dismissDialog();
        if (result == 0) {
            // 请求发送成功后关闭页面并显示“邀请已发送”
            activity.finish();
            activity.toast.showResource(R.string.invitation_sent, Toast.LENGTH_LONG);

        } else {
            activity.toast.showResource(R.string.failed, Toast.LENGTH_LONG);
        }
    }
}
