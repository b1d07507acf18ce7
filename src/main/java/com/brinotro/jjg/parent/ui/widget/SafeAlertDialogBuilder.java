/*
 * AlertDialog.Builder subclass in which only show() is overridden; create() keeps the standard
 * behaviour.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * show()出现异常时不抛出，返回null。
 */
public final class SafeAlertDialogBuilder extends AlertDialog.Builder {
    public SafeAlertDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog show() {
        // Stays null unless super.show() returns normally.
        AlertDialog ret = null;
        try {
            ret = super.show();
        } catch (Exception ignore) {
        }
        return ret;
    }
}
