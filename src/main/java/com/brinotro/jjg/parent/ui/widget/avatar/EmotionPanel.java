/*
 * VisitorPanel variant that also reports emotion picks. setRadius turns a chosen position into a
 * callback result, and prepareClose stops the message list adapter's loading.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.ResultCallback;
import com.brinotro.jjg.parent.ui.adapter.MessageListAdapter;

public final class EmotionPanel extends VisitorPanel {
    private MessageListAdapter emotionAdapter;
    private ResultCallback emotionCallback;

    public EmotionPanel(BaseActivity activity, MessageListAdapter messageListAdapter,
                        ResultCallback callback, Boolean readOnly) {
        super(activity, callback,readOnly);
        this.emotionAdapter = messageListAdapter;
        this.emotionCallback = callback;
    }

    public final void setRadius(int index) {
        // Only indexes 0 to 4 are reported, which matches the five entries of each IconTable
        // array. The result is {"emotion", user id, index}.
        if (index >= 0 && index <= 4) {
            Object[] objects = { "emotion", super.getUserId(), Integer.valueOf(index) };
            this.emotionCallback.onResult(objects);
        }
    }

    public final void prepareClose() {
        this.emotionAdapter.stopLoading();
    }
}
