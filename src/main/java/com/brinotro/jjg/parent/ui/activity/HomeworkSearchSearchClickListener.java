package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Search button handler: calls search() and keeps no state of its own.
 */
class HomeworkSearchSearchClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchSearchClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showSubjectDialog(activity);
    }
}
