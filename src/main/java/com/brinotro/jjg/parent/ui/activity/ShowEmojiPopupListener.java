/*
 * Opens a new emoji popup over the footer bar 100 ms after a click and styles the emotion selector
 * as active if it opened.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ShowEmojiPopupListener implements View.OnClickListener {
    final JmessageDetailsActivity activity;

    ShowEmojiPopupListener(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each run replaces emojiPopup with a new window.
                activity.emojiPopup = new MessagePopupWindow(activity);
                activity.emojiPopup.open(activity.footerBar, 0);
                // The active style is applied only when open succeeded.
                if (activity.emojiPopup.isOpened())
                    activity.emotionSelector.applyActiveStyle();
            }
        }, 100L);
    }
}
