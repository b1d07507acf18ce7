/*
 * Applies the subject picked in the subject dialog and enables the title bar's right action.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

final class SearchExamDialogClickListener implements DialogInterface.OnClickListener {
    final SearchExamActivity activity;

    SearchExamDialogClickListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String option = (String) this.activity.subjectAdapter.getItem(which);
        // Picking the all-subjects entry or a null item leaves the current subject unchanged; the
        // dialog closes either way.
        if (!(option == null || option.equals(this.activity.allSubjectsLabel))) {
            this.activity.subjectText.setText(option);
            this.activity.subject = option;
            this.activity.titleBar.setRightActionEnabled(true);
        }
        dialog.dismiss();
    }
}
