package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * Clear button handler: calls clear() and ignores the clicked view.
 */
class HomeworkSearchClearClickListener implements View.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchClearClickListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        HomeworkSearchActivity.showEndDialog(activity);
    }
}
