/*
 * AlertDialog whose show() swallows any exception raised while displaying, so callers never see a
 * failure from it.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

public final class SafeAlertDialog extends AlertDialog {
    protected SafeAlertDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            super.show();
           
        } catch (Exception e) {
        }
    }
}
