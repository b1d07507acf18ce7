/*
 * Handles a tap on the system row of the comment list: it asks the activity to load more comments,
 * then at once swaps the row's hint for its spinner.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

final class CommentRowClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentRowClickListener(CommentAdapter commentadapter) {
        this.adapter = commentadapter;
    }

    @Override
    public final void onClick(View v) {
        CommentAdapter.activity.loadMoreComments();
        // The tapped view is a comment row, whose tag getView set to a CommentHolder.
        CommentHolder holder = (CommentHolder) v.getTag();
        holder.loading.setVisibility(View.VISIBLE);
        holder.hint.setVisibility(View.GONE);
    }
}
