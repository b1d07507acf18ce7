/*
 * OK button of the validation alert: it closes the alert and reopens the input dialog, whose
 * unchanged text is selected once the keyboard appears.
 */
package com.brinotro.jjg.parent.ui.input;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final TextInputDialog owner;

    RetryClickListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.show2();
    }
}
