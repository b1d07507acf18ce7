/*
 * Watches the comment input of the message details screen. Each edit is measured against maxLength
 * and may raise a long toast. A change in the input's line count posts a delayed
 * CommentScrollToBottomRunnable to the activity's uiHandler, which moves the comment list to its
 * last row.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;

final class CommentInputLengthWatcher implements TextWatcher {
    
    public CommentInputLengthWatcher(JmessageDetailsActivity activity){
        this.activity =  activity ;
        this.lastLineCount = 1;
        this.maxLength = -1;
        // The effective limit is 500 characters. A value of zero or less turns the warning off.
        maxLength = 500;
    }
    final JmessageDetailsActivity activity ;
    /**
     * Line count recorded when a scroll was last posted. It starts at 1, so the first scroll comes
     * when the input grows to two lines.
     */
    private int lastLineCount;
    int maxLength;

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // Counts the whole text in UTF-16 chars, not just the span that changed.
        int len = s.toString().length();
        // Warns on every edit at or past the limit. The text is not cut.
        if (maxLength > 0 && len >= maxLength) {
            activity.showToast(R.string.input_too_long, Toast.LENGTH_LONG);
        }
        int lineCount = activity.inputEdit.getLineCount();
        // Scrolls the list to the end after 500 ms, only when the line count changes while at most
        // three lines.
        if (lineCount <= 3 && lineCount != lastLineCount) {
            
            
            activity.uiHandler.postDelayed(new CommentScrollToBottomRunnable(this), 500);
            // Updated only when a scroll is posted. Growing past three lines keeps the old value,
            // so shrinking back to three or fewer differs again and posts a new scroll.
            lastLineCount = lineCount;
        }
    }
}
