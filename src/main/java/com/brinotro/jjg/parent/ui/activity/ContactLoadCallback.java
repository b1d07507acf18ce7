/*
 * After a contact load finishes, whatever its result code, it takes the first stored class from
 * ClassEntityDao into the activity and redraws the contact list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class ContactLoadCallback implements ResultCallback {
    final ContactSelectActivity activity;

    ContactLoadCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.classInfo = ClassEntityDao.findFirstClass();
        this.activity.refreshContacts();
    }
}
