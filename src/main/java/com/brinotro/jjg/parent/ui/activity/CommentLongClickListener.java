/*
 * Decides what a long press on a comment row offers. It reads the current account from AccountDao
 * and the comment from the activity's adapter, then chooses text options, comment options or
 * nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Comment;

final class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
    
    CommentLongClickListener(JmessageDetailsActivity activity){
        this.activity =  activity ;
    }
    final JmessageDetailsActivity activity ;

    @Override
    public final boolean onItemLongClick(final AdapterView<?> parent, final View v, final int position,
            final long id) {
        
        // List position 0 is not a comment row, so position n maps to adapter item n-1; a press at
        // position 0 is not consumed.
        if (position != 0) {
            final String accoutId = AccountDao.getAccountNum();
            final Comment comment = (Comment) activity.commentAdapter
                    .getItem(position - 1);
            // Comments whose identity is -1 never get a menu.
            if (comment.identity == -1) {
                return false;
            }
            // The privileged path applies to the comment's author, the message sender, or any
            // account the group allows to delete comments.
            if (accoutId.equals(comment.userId)
                    || accoutId.equals(activity.message.senderId) || activity.group.isOkToDelCmt(accoutId)) {
                // A comment whose creation time equals the message's own creation time only ever
                // offers text options.
                if (comment.createAt.equals(activity.message.createdAt)) {
                    if (comment.type == 0) {
                        activity.showTextOptions(comment.text);
                    } else {
                        return false;
                    }
                } else {
                    // Only type-0 comments get a menu; comment options are offered only when the
                    // group allows deletion, even to the author or sender.
                    if (comment.type == 0) {
                        if (activity.group.isOkToDelCmt(accoutId)) {
                            activity.showCommentOptions(comment);
                        } else {
                            activity.showTextOptions(comment.text);
                        }
                    } else {
                        return false;
                    }
                }
            } else if (comment.type == 0) {
                activity.showTextOptions(comment.text);
            }
        } else {
            return false;
        }
        
        return true;
    }
}
