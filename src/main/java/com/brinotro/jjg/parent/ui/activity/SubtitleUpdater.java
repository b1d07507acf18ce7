/*
 * Sets the title bar subtitle to the message's creation time formatted as a time ago. The text is
 * also kept in subtitle. Running it again recomputes the text from the current time.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;
import com.brinotro.jjg.parent.util.TimeFormatter;

final class SubtitleUpdater implements Runnable {
    final JmessageDetailsActivity activity;

    SubtitleUpdater(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.subtitle = TimeFormatter.formatTimeAgo(this.activity.message.createdAt);
        TitleActionBar titleActionBar = (TitleActionBar) this.activity
                .findViewById(R.id.title_bar);
        titleActionBar.setSubtitle(this.activity.subtitle);
    }

}
