/*
 * Handles the back key for the helper's round progress dialog the same way as for the other
 * progress dialogs: when the task is cancellable, back removes the dialog and interrupts the
 * worker.
 */
package com.brinotro.jjg.parent.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class WaitDialogKeyListener implements DialogInterface.OnKeyListener {
    final ActivityHelper helper;

    WaitDialogKeyListener(ActivityHelper helper) {
        this.helper = helper;
    }

  //监听返回键取消线程任务
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; a task that is not cancellable leaves the key unconsumed.
        if (keyCode == 4 && helper.cancellable) {
            helper.dismissDialog();
            if (helper.worker != null && !helper.worker.wasInterrupted())
                helper.worker.interrupt();
            return true;
        } else {
            return false;
        }
    }
}
