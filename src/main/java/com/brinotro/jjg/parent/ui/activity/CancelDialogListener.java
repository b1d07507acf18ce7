/*
 * Handles the cancel button of the custom-place prompt by dismissing the dialog; it never reads
 * the owner it stores.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * 提示对话框点击事件 - 取消
 */
/* package */final class CancelDialogListener implements
        DialogInterface.OnClickListener {

    final PlaceClickListener owner;

    /* package */CancelDialogListener(PlaceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
