/*
 * Closes the empty-name dialog that CreateGroupCallback shows, and does nothing else.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(CreateGroupCallback createGroupCallback) {
        owner = createGroupCallback;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }

    final CreateGroupCallback owner;
}
