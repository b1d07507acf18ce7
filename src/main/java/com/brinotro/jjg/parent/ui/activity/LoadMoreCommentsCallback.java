/*
 * Fills the comment list from the local database after a paging request ends. It fetches stored
 * comments newer than the current first comment and older than a fixed end time, inserts them
 * after the current rows and refreshes the adapter whether the request succeeded or not.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.CommentRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.List;

final class LoadMoreCommentsCallback implements ResultCallback {
    
    LoadMoreCommentsCallback(JmessageDetailsActivity activity, long fixedEndTime, CommentRequest pager){
        this.activity =  activity ;
        this.fixedEndTime = fixedEndTime;
        this.pager = pager;
    }
    final JmessageDetailsActivity activity ;
    /**
     * Upper time bound fixed when the request was started, so comments arriving later are not
     * pulled in by this load.
     */
    final long fixedEndTime;
    final CommentRequest pager;

    @Override
    public final void onResult(int callType, ErrorCodeException exception,
            Bundle data) {
        // Cleared first so another load can start even when this one failed.
        activity.isLoadingMore = false;
        if (callType == 0) {
            int oldCount = activity.commentAdapter.indexOfUnsent();
            long startTime = 0;
            // When hasNewComment is set, item 0 is skipped and item 1 gives the start time; with
            // no earlier rows the start time stays 0 and all stored comments before the end time
            // qualify.
            if (activity.hasNewComment && oldCount > 1) {
                startTime = ((Comment) activity.commentAdapter
                        .getItem(1)).createAt.getTimeInMillis();
            } else if (oldCount > 0){
                startTime = ((Comment) activity.commentAdapter
                        .getItem(0)).createAt.getTimeInMillis();
            }
            // Both bounds are strict, returning up to 100 comments oldest first; for example
            // oldCount 3 inserts them from adapter index 4.
            List<Comment> commentList = EntityDao
                    .listQuery(
                            Comment.class,
                            false,
                            "message_id=? and create_at>? and create_at<?",
                            new String[] { String.valueOf(activity.messageId),
                                    String.valueOf(startTime),
                                    String.valueOf(fixedEndTime) },
                            "create_at asc", "100");
            activity.commentAdapter.insertComments(commentList, oldCount + 1);

            // When the pager reports no more pages, the entry at index oldCount is removed, but
            // only if that index exists.
            if (!pager.hasMore() && oldCount > 0 && oldCount < activity.commentAdapter.getCount()) {
                activity.commentAdapter.removeComment(oldCount);
            }
        }
        
        // Runs on error too, so the list redraws after every load.
        activity.commentAdapter.notifyDataSetChanged();
    }
}
