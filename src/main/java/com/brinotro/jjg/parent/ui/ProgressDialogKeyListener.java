/*
 * Lets the back key stop a running task while the helper's spinner or horizontal progress dialog
 * is up. When the task is cancellable, back removes the dialog and interrupts the worker unless it
 * was already interrupted.
 */
package com.brinotro.jjg.parent.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
    final ActivityHelper helper;

    ProgressDialogKeyListener(ActivityHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the key. Returning false leaves it to the dialog, which is set
        // not cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK && helper.cancellable) {
            helper.dismissDialog();
            if (helper.worker != null && !helper.worker.wasInterrupted())
                helper.worker.interrupt();
            return true;
        } else {
            return false;
        }
    }
}
