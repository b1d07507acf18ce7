/*
 * When a contact reload finishes, whatever its result, it closes the progress dialog and shows the
 * contacts.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class ReloadContactsCallback implements ResultCallback {
    final ContactSelectActivity activity;

    ReloadContactsCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        this.activity.showContacts();
    }
}
