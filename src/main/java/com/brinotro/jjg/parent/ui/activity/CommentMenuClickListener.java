/*
 * Handles the choice made in a comment's option dialog: index 0 hands the held comment to the
 * activity's submit task, and every other index puts its text on the system clipboard. Clipboard
 * failures are caught and reported with a short toast instead of propagating.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Comment;

/**
 * Menu for a deletable comment: item 0 deletes the comment, any other index copies the text.
 */
final class CommentMenuClickListener implements DialogInterface.OnClickListener{
    
    public CommentMenuClickListener(JmessageDetailsActivity activity, Comment comment) {
        this.activity =  activity ;
        this.comment = comment;
    }
    final JmessageDetailsActivity activity ;
    /**
     * The comment the dialog was opened for; it is fixed for this listener's lifetime.
     */
    private Comment comment;

    @SuppressWarnings("deprecation")
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
        case 0:
            activity.submitCommentTask(comment);
            break;
        // Index 1 and any other unexpected index share the copy path.
        case 1:
        default:
            try {
                ClipboardManager cm = (ClipboardManager) JJGApp.appContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(comment.text);
            } catch (Exception e) {
                
                // Any exception from getting the clipboard service or setting the text ends here,
                // so the dialog callback never throws.
                activity.toast.showResource(R.string.copy_error,
                        Toast.LENGTH_SHORT);
            }
            break;
        }
    }

}
