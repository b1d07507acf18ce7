/*
 * Cancel handler for TextInputDialog: when the dialog is cancelled, for example by the back key,
 * it hides the soft keyboard and dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.input;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnCancelListener {
    final TextInputDialog owner;

    DismissCancelListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.inputMethodManager.hideSoftInputFromWindow(owner.input.getWindowToken(), 0);
        owner.dialog.dismiss();
    }
}
