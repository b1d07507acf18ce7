/*
 * Builds an alert dialog with retry and cancel buttons whose listeners share this object's host,
 * result handler and extra string. Retry runs a sign-out request whose outcome reaches the handler
 * as 1 or 3; cancel reports 2. show displays the dialog only while the host is running.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.UiHost;

/*
 * 重试dialog，重试成功后重新进入启动页，失败或取消时由结果处理接口处理
 */
public final class RetryDialog {
    UiHost activity;
    RetryResultHandler resultHandler;
    private Dialog dialog;
    String extra;
    private RetryResultHandler defaultHandler;

    public RetryDialog(UiHost activity, String extra) {
        this.defaultHandler = new RetryDialogHandler(this);
        this.activity = activity;
        this.extra = extra;
        this.resultHandler = null;
        // After construction resultHandler holds the default RetryDialogHandler, since it was just
        // set to null.
        if (this.resultHandler == null) {
            this.resultHandler = this.defaultHandler;
        }
        this.dialog = new AlertDialog.Builder(activity.getContext())
                .setTitle(R.string.retry_dialog_title_text)
                .setMessage(R.string.retry_dialog_message_text)
                .setNeutralButton(R.string.retry_dialog_retry_btn_text, new RetryDialogRetryListener(this))
                .setNegativeButton(R.string.retry_dialog_cancel_btn_text, new RetryDialogCancelListener(this))
                .create();
    }
    
    public final void show() {
        try {
            // Showing is skipped when the host is not running.
            if (this.dialog != null && this.activity.isRunning()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            // A failed show dismisses and drops the dialog, so later show calls do nothing.
            this.dialog.dismiss();
            this.dialog = null;
        }
    }
}
