/*
 * Click handler for the start-date row of the homework search screen. It passes its activity to
 * the static showStartDialog on every tap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Start row handler: opens the start-date dialog and ignores the clicked view.
 */
class HomeworkSearchStartClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchStartClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showStartDialog(activity);
    }
}
