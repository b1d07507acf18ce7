/*
 * Reads comments through EntityDao: one message's comments in time order, or a single comment by
 * exact creation time.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.Comment;

import java.util.Calendar;
import java.util.List;

public final class CommentDao extends EntityDao {

    /**
     * The stored comments of one message, oldest first; never null.
     */
    public static List<Comment> listCommentsOfMessage(String messageId) {
        return listQuery(Comment.class, false, "message_id=?", new String[] {
                String.valueOf(messageId) }, "create_at asc", null);
    }

    /**
     * Any stored comment created at exactly this millisecond, of any message, or null.
     */
    public static Comment findCommentByTime(Calendar createAt) {
        // The time goes in as milliseconds in decimal text, so only a stored value equal to that
        // number matches.
        return findFirstWhere(Comment.class, "create_at=?", new String[] { String
                .valueOf(createAt.getTimeInMillis()) });
    }
}
