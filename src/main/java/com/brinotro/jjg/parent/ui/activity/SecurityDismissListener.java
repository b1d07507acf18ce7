/*
 * Dialog button listener tied to SecurityActivity. Whichever button it is set on, a click
 * dismisses that dialog, and onClick does not read the stored activity reference.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

/**
 * Button handler that only closes the dialog. Nothing on the activity is touched.
 */
final class SecurityDismissListener
        implements DialogInterface.OnClickListener {
    final SecurityActivity activity;

    SecurityDismissListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
