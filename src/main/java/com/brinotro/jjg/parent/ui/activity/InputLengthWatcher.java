/*
 * Runs after each edit of the chat input. It shows a toast once the text reaches maxLength
 * characters. When the line count changes while it is at most maxLines, it schedules the list to
 * jump to its last row after 500 ms.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinotro.jjg.parent.R;

final class InputLengthWatcher implements TextWatcher {

    final ChatActivity activity;

    private int lastLineCount = 1;
    int maxLength;
    private final int maxLines = 3;

    public InputLengthWatcher(final ChatActivity activity) {
        this.activity = activity;
        this.maxLength = -1;
        maxLength = 500;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        final int s_len = s.toString().length();
        // Because the check uses >=, a 500-character text already shows the toast, and so does
        // every later edit at that length or above.
        if (maxLength > 0 && s_len >= maxLength) {
            activity.showToast(R.string.exceed_max_length, 1);
        }
        int lineCount = activity.inputEditText.getLineCount();
        // Keep the latest messages in view while the input grows up to maxLines lines
        if (lineCount <= maxLines && lineCount != lastLineCount) {
            activity.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.listView.setSelection(activity.listView.getCount() - 1);
                }
            }, 500L);
            // Only a count within the limit is recorded. Going from 2 to 4 lines keeps 2 here, so
            // shrinking back to 3 lines still posts a scroll.
            lastLineCount = lineCount;
        }
    }
}
