/*
 * Delete-button handler that closes the panel and asks for confirmation in a dialog. Only the
 * positive button, through ConfirmDeleteListener, sends the delete request to the panel's
 * callback; the negative button does nothing.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.DialogInterface;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class DeleteClickListener implements View.OnClickListener {
    final VisitorPanel panel;

    DeleteClickListener(VisitorPanel visitorPanel) {
        this.panel = visitorPanel;
    }

    public final void onClick(View arg0) {
        // Closing first means the panel is already dismissed whether the user confirms or cancels.
        this.panel.close();
        SafeAlertDialogBuilder dialog = new SafeAlertDialogBuilder(this.panel.activity);
        dialog.setTitle(R.string.del_msg_title);
        dialog.setMessage(R.string.del_msg_message);
        DialogInterface.OnClickListener confirmListener = new ConfirmDeleteListener(this);
        DialogInterface.OnClickListener cancelListener = new CancelDeleteListener(this);
        dialog.setPositiveButton(R.string.del_msg_confirm, confirmListener);
        dialog.setNegativeButton(R.string.del_msg_cancel, cancelListener);
        dialog.create();
        dialog.show();
    }
}
