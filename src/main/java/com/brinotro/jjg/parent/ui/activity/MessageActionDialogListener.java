/*
 * Handles a choice in a dialog built for one chat entry. Only item 0 acts. A type 1 entry has its
 * content put on the system clipboard, types 4 and 2 pass their type and content to
 * saveAttachment, and other types do nothing. The dialog is dismissed after every choice.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.entity.ChatEntry;

public final class MessageActionDialogListener implements DialogInterface.OnClickListener {
    private final ChatEntry entry;
    final ChatActivity activity;

    public MessageActionDialogListener(final ChatActivity activity, final ChatEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (which == 0) {
            if (this.entry.type == 1) {
                ((ClipboardManager) JJGApp.appContext
                        .getSystemService(Context.CLIPBOARD_SERVICE)).setText(this.entry.content);
            } else if (this.entry.type == 4
                    || this.entry.type == 2) {
                activity.saveAttachment(this.entry.type, this.entry.content);
            }
        }

        dialog.dismiss();
    }
}
