/*
 * Dialog button handler created with a PlaceClickListener owner. It closes the dialog whatever
 * button index arrives.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * 取消,关闭提示对话框
 */
final class PlaceDismissListener implements
        DialogInterface.OnClickListener {

    final PlaceClickListener owner;

    PlaceDismissListener(PlaceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog. placeName and the activity stay as they were.
        dialog.dismiss();
    }
}
