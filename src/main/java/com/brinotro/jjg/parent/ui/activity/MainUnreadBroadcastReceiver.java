/*
 * Handles the unread refresh-done broadcast. With result code 0 it updates the center fragment's
 * badges, but only when page 1 is current and that fragment exists and is running. Any other code
 * is passed, with the exception from the extra, to the activity's sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.ui.fragment.CenterFragment;

final class MainUnreadBroadcastReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainUnreadBroadcastReceiver(MainActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        if (action.equals("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done")) {
            // A missing result code reads as 0, so it is treated as success.
            int resultCode = intent.getIntExtra("com.brinotro.jjgdev.unread_protocol.extra_result_code", 0);
            if (resultCode == 0) {
                if (activity.viewPager.getCurrentItem() == 1) {
                    if (activity.pagerAdapter != null) {
                        // Index 1 is cast to CenterFragment, so the adapter must place that type
                        // there or this line throws.
                        CenterFragment center = (CenterFragment) activity.pagerAdapter.getFragment(1);
                        if (center != null && center.isRunning()) {
                            center.updateBadges();
                        }
                    }
                }
            } else {
                ErrorCodeException exception = (ErrorCodeException) intent.getSerializableExtra("com.brinotro.jjgdev.unread_protocol.extra_result_exception");
                activity.sendRequest(resultCode, exception);
            }
        }
    }
}
