/*
 * Opens the activity's date picker when the view is clicked, letting the user choose the exam
 * month.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class SearchExamResetClickListener implements View.OnClickListener {
    final SearchExamActivity activity;

    SearchExamResetClickListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SearchExamActivity.showDatePicker(this.activity);
    }
}
