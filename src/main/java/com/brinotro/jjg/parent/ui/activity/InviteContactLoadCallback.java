/*
 * Once the load task reports, the first class from ClassEntityDao becomes the current class and
 * syncing starts. The result and error are not read, so this happens on failure too.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

class InviteContactLoadCallback implements ResultCallback {
    private final InviteContactListActivity activity;

    InviteContactLoadCallback(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int result, ErrorCodeException e, Bundle data) {
        activity.currentClass = ClassEntityDao.findFirstClass();

        InviteContactListActivity.startSync(activity);
    }
}
