/*
 * Back-key handler for TextInputDialog that hides the soft keyboard and closes the dialog,
 * returning false so the key still gets the dialog's default handling.
 */
package com.brinotro.jjg.parent.ui.input;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final TextInputDialog owner;

    BackKeyListener(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; both the key-down and the key-up events pass this test.
        if (keyCode == 4) {
            owner.inputMethodManager.hideSoftInputFromWindow(owner.input.getWindowToken(), 0);
            owner.dialog.dismiss();
        }
        return false;
    }
}
