/*
 * Applies the subject chosen in a dialog to the search activity: entry 0 means all subjects, and
 * later entries map onto the subjects list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;

class HomeworkSearchSubjectDialogListener implements DialogInterface.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchSubjectDialogListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // the first entry stands for all subjects
        --which;

        // With which at 3 the subject is subjects.get(2); which at 0 becomes -1 and clears the
        // subject, and out-of-range indices change nothing.
        if (which < 0) {
            activity.subject = null;
            activity.subjectText.setText(activity.getString(R.string.all));
        } else if (which < activity.subjects.size()) {
            final String selectedSubject = (String) activity.subjects.get(which);
            // The label is rewritten only when the selection differs from the current subject.
            if (activity.subject == null || !activity.subject.equals(selectedSubject)) {
                activity.subject = selectedSubject;
                activity.subjectText.setText(activity.subject);
            }
        }

        dialog.dismiss();
    }
}
