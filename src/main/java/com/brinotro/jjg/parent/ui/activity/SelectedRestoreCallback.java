/*
 * When a restore finishes, whatever its result, it closes the dialog. Only in the second list
 * state does it load the contact adapter with a copy of shownUsers, so later changes to shownUsers
 * do not reach the adapter.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.util.ArrayList;

final class SelectedRestoreCallback implements ResultCallback {
    final ContactSelectActivity activity;

    SelectedRestoreCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (this.activity.state == ContactListState.STATE_SECOND) {
            this.activity.contactAdapter.setIndexedItems(new ArrayList(this.activity.shownUsers));
        }
    }
}
