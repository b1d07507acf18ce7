/*
 * Completion callback for a group refresh task. It always redraws the group list from stored data,
 * and on a non-zero result code it also hands the code and exception to the fragment's
 * sendRequest.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class GroupRefreshCallback implements ResultCallback {
    final GroupFragment fragment;

    GroupRefreshCallback(GroupFragment groupfragment) {
        this.fragment = groupfragment;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        // The stored groups are shown again either way; a failure is also reported.
        if (fragment.getActivity() == null) {
            // A detached fragment has no activity, so a result that arrives after the screen is
            // gone is dropped before any view is touched.
            return;
        }
        fragment.showGroups();
        // Zero is the only code treated as success.
        if (resultCode != 0) {
            fragment.sendRequest(resultCode, exception);
        }
    }
}
