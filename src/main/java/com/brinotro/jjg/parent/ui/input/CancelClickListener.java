/*
 * Negative-button handler for TextInputDialog: it hides the soft keyboard tied to the input field,
 * then dismisses the dialog without submitting the text.
 */
package com.brinotro.jjg.parent.ui.input;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TextInputDialog owner;

    CancelClickListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.inputMethodManager.hideSoftInputFromWindow(owner.input.getWindowToken(), 0);
        owner.dialog.dismiss();
    }
}
