/*
 * Applies the end-time choice from a dialog to the search activity, storing the chosen index, a
 * numeric time and the label, then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;

import java.util.HashMap;

class HomeworkSearchClassDialogListener implements DialogInterface.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchClassDialogListener(HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("boxing")
    public final void onClick(DialogInterface dialog, int which) {
        // Entry 0 means no end limit, so index and time reset to 0; an index at or past
        // endOptions.size() changes nothing.
        if (which == 0) {
            activity.endIndex = 0;
            activity.endTime = 0;
            activity.endText.setText(activity.getString(R.string.all));
        } else if (which < activity.endOptions.size()) {
            final HashMap<String, String> map = (HashMap<String, String>) activity.endOptions.get(which);
            activity.endIndex = which;
            activity.endTime = Long.valueOf(map.get("time"));
            activity.endText.setText(map.get("title"));
        }

        dialog.dismiss();
    }
}
