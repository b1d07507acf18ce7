/*
 * Opens the subject picker dialog when the view is clicked, where the exam search subject is
 * chosen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SearchExamSearchClickListener implements View.OnClickListener {
    final SearchExamActivity activity;

    SearchExamSearchClickListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchExamActivity.showSubjectDialog(this.activity);
    }
}
