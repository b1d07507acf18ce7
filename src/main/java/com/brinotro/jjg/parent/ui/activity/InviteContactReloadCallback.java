/*
 * When the reload task finishes, the dialog is dismissed and the class contacts are reloaded
 * whatever the result, since neither the code nor the error is checked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

class InviteContactReloadCallback implements ResultCallback {
    private final InviteContactListActivity activity;

    InviteContactReloadCallback(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        InviteContactListActivity.reloadClassContacts(activity);
    }
}
