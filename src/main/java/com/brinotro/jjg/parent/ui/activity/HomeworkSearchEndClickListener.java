/*
 * Click handler for the end-date row of the homework search screen. It passes its activity to the
 * static showEndDialog on every tap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * End row handler: opens the end-date dialog and ignores the clicked view.
 */
class HomeworkSearchEndClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchEndClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showEndDialog(activity);
    }
}
