package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Retry button handler: calls loadSubjects() again and ignores the clicked view.
 */
class HomeworkSearchRetryClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchRetryClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showStartDialog(activity);
    }
}
