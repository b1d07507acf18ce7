package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.ActionCallback;

/**
 * onStart does nothing; onStop (the list reached its footer) loads the next page.
 */
final class PublishMentionListener implements ActionCallback {

    final PublishMentionActivity activity;

    PublishMentionListener(PublishMentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
        this.activity.loadNextPage();
    }
}
