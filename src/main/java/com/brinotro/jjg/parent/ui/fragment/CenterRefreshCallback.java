/*
 * After a zero result code, refreshes the centre fragment's class name and, if the fragment is
 * still attached to a MainActivity, reloads the school cover and account state. Any nonzero code
 * is ignored and gives no feedback.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.activity.MainActivity;

final class CenterRefreshCallback implements ResultCallback {
    final CenterFragment fragment;

    CenterRefreshCallback(CenterFragment centerfragment) {
        this.fragment = centerfragment;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        if (resultCode == 0) {
            this.fragment.updateClassName();
            // getActivity returns null once the fragment is detached, so both activity calls are
            // guarded.
            MainActivity mainactivity = (MainActivity) fragment.getActivity();
            if (mainactivity != null) {
                mainactivity.loadSchoolCover();
                mainactivity.updateAccountState();
            }
        }
    }
}
