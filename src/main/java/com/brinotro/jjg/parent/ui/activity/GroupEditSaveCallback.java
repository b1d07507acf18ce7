/*
 * Turns the result of a group edit request into feedback on the edit screen. Code 0 toasts and
 * finishes. 403 and 20005 each open a one-button alert built with SafeAlertDialogBuilder, and only
 * while isRunning is true. The alert buttons receive this callback, not the activity. Every other
 * code goes to sendRequest with -1.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * Maps a result code to a toast, a dialog or generic handling. Code 0 shows the saved
 * toast and finishes.
 */
final class GroupEditSaveCallback implements ResultCallback {
    final GroupEditActivity activity;

    GroupEditSaveCallback(GroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle resultBundle) {
        switch (resultCode) {
            case 0:
                // Toast.makeText is called directly here, whereas the other callbacks use the
                // activity's showToast.
                Toast.makeText(this.activity, R.string.toast_group_delete_success, Toast.LENGTH_LONG).show();
                this.activity.finish();
                return;
            case 403:
                // Dialogs appear only while the activity is running; otherwise the result is
                // dropped silently.
                if (this.activity.isRunning()) {
                    new SafeAlertDialogBuilder(this.activity).setMessage(R.string.toast_group_delete_forbbiden).setNeutralButton(R.string.btn_close, new GroupEditCloseListener(this)).show();
                    return;
                }
                return;
            // 20005 shows an alert built from the current name field text; closing it returns
            // focus to the name field.
            case 20005:
                if (this.activity.isRunning()) {
                    // The name is read when the alert is built. For example, with "Class A" in
                    // nameEdit, the message quotes "Class A" through the alert_group_repear_name
                    // format.
                    new SafeAlertDialogBuilder(this.activity).setMessage(this.activity.getString(R.string.alert_group_repear_name, new Object[]{this.activity.nameEdit.getText().toString()})).setNeutralButton(R.string.btn_close, new GroupEditRetryListener(this)).show();
                    return;
                }
                return;
            default:
                // Codes such as 400 or 20006 have no case here and land in this generic handling.
                this.activity.sendRequest(resultCode, e, -1);
                return;
        }
    }
}
