/*
 * Copies a fixed text to the system clipboard whichever dialog item is chosen, showing a short
 * copy-error toast if getting the clipboard or setting the text throws.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

final class CopyTextClickListener implements DialogInterface.OnClickListener{
    
    public CopyTextClickListener(JmessageDetailsActivity activity, String text) {
        this.activity =  activity ;
        this.text = text;
    }
    final JmessageDetailsActivity activity ;
    /**
     * Text captured when the dialog was built; it is copied whatever index is clicked.
     */
    private String text;

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        try {
            ClipboardManager cm = (ClipboardManager) JJGApp.appContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the legacy android.text ClipboardManager API, hence the deprecation suppression
            // above.
            cm.setText(text);
        } catch (Exception e) {
            
            activity.toast.showResource(R.string.copy_error, Toast.LENGTH_SHORT);
        }
    }
}
