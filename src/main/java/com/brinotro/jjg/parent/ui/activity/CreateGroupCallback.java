/*
 * Handles the group-creation result. Success shows a toast and closes the screen. Codes 20006 and
 * 20005 show a dialog about the name when the activity is alive, and every other code goes to
 * sendRequest. The default label comes first in the switch but only matches codes with no case of
 * their own.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class CreateGroupCallback implements ResultCallback {

    CreateGroupCallback(CreateGroupActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        activity.dismissDialog();
        switch (resultCode) {
            case 0:
                Toast.makeText(activity, R.string.create_group_success, Toast.LENGTH_LONG).show();
                activity.finish();
                break;

            default:
                activity.sendRequest(resultCode, exception, -1);
                break;

            // Code 20006 shows the empty-name message. The dialog's button only dismisses it.
            case 20006:
                if (activity.isAlive()) {
                    (new SafeAlertDialogBuilder(activity)).setMessage(R.string.submit_name_empty)
                            .setNeutralButton(R.string.certain, new DismissDialogListener(this)).show();
                    return;
                }
                break;

            // Code 20005 fills the message with the name currently typed. Its button puts focus
            // back on the name field so the user can retry. If the activity is no longer alive, no
            // dialog is shown and nothing else happens.
            case 20005:
                if (activity.isAlive()) {
                    (new SafeAlertDialogBuilder(activity))
                            .setMessage(activity.getString(R.string.submit_name_exists, new Object[] {
                                activity.nameInput.getText().toString()
                            })).setNeutralButton(R.string.certain, new RetryNameInputDialogListener(this)).show();
                    return;
                }
                break;
        }
    }

    final CreateGroupActivity activity;
}
