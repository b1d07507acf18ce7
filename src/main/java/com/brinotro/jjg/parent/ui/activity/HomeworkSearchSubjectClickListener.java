/*
 * Click handler for the subject row of the homework search screen. It passes its activity to the
 * static showSubjectDialog on every tap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Subject row handler: opens the subject dialog and keeps no state of its own.
 */
class HomeworkSearchSubjectClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchSubjectClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showSubjectDialog(activity);
    }
}
