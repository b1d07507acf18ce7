/*
 * Acts on the option chosen in an invitee options dialog for one member number.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class RoleActionListener implements DialogInterface.OnClickListener {
    final InviteeActivity activity;
    private String num;

    public RoleActionListener(InviteeActivity activity, String num) {
        this.activity = activity;
        this.num = num;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only item 0 triggers submitInviteeAction; any other choice just closes the dialog.
        switch (which) {
            case 0:
                InviteeActivity.submitInviteeAction(activity, num);
                break;
        }
        dialog.dismiss();
    }
}
