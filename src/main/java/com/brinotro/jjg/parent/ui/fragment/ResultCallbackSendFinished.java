/*
 * Result callback for a class load. A zero code marks that no more classes remain. On every
 * outcome it clears classesLoading, selects the first stored class as current and reloads
 * sessions.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ResultCallbackSendFinished implements ResultCallback {
    final ChatSessionFragment fragment;

    ResultCallbackSendFinished(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        if (resultCode == 0) {
            fragment.hasMoreClasses = false;
        }
        fragment.classesLoading = false;
        // This runs on failure too, so sessions are still loaded for whichever class
        // ClassEntityDao returns first.
        fragment.currentClass = ClassEntityDao.findFirstClass();
        fragment.loadSessions();
    }
}
