/*
 * Listens for the unread-refresh-done broadcast and decides from its result code, exception and
 * type flags whether the school notice list must reload.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinotro.jjg.parent.error.ErrorCodeException;

final class SchoolNotiRefreshReceiver extends BroadcastReceiver {
    final SchoolNotiActivity activity;

    SchoolNotiRefreshReceiver(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done")) {
            int code = intent.getIntExtra("com.brinotro.jjgdev.unread_protocol.extra_result_code", 0);
            ErrorCodeException e = (ErrorCodeException) intent.getSerializableExtra("com.brinotro.jjgdev.unread_protocol.extra_result_exception");
            int type = intent.getIntExtra("com.brinotro.jjgdev.unread_protocol.extra_result_type", 0);
            // Acts when the type has the 2 flag set or the list is still empty: type 3 passes,
            // while type 1 with items already shown only ends the refresh.
            if ((type & 2) != 0 || this.activity.adapter.getCount() <= 0) {
                if (code == 0) {
                    this.activity.loadNotices();
                    // Success returns early without stopping the indicators here.
                    return;
                }
                this.activity.sendRequest(code, e, -1);
            }
            this.activity.listView.onRefreshComplete();
            this.activity.progressView.hide();
        }
    }
}
