/*
 * Handles the neutral button of the location-failed dialog by moving focus to the search box, so
 * the user can type a place by keyword, then closes the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * 获取输入框焦点
 */
final class FocusInputListener implements DialogInterface.OnClickListener {

    final LocationResultRunnable resultTask;

    FocusInputListener(LocationResultRunnable resultTask) {

        this.resultTask = resultTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        resultTask.locationListener.task.activity.searchInput
                .requestFocus();
        dialog.dismiss();
    }
}
