/*
 * Dialog button handler for SecurityActivity that closes the dialog and then, 100 ms later on the
 * app's main handler, focuses an EditText and shows the keyboard through ShowKeyboardRunnable.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brinotro.jjg.parent.JJGApp;

final class DismissAndFocusListener
        implements DialogInterface.OnClickListener {
    final SecurityActivity activity;
    EditText editText;

    public DismissAndFocusListener(SecurityActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Posting defers the focus request until this callback and the dismiss call have returned.
        JJGApp.mainHandler.postDelayed(new ShowKeyboardRunnable(this.activity, this.editText), 100);
    }
}
