/*
 * Applies the start-time choice from a dialog to the search activity, keeping the chosen index,
 * its time and its title label, then dismisses the dialog.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.DialogInterface;

import com.brinotro.jjg.parent.R;

import java.util.HashMap;

class HomeworkSearchTimeDialogListener implements DialogInterface.OnClickListener {
    private final HomeworkSearchActivity activity;

    HomeworkSearchTimeDialogListener(final HomeworkSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("boxing")
    public final void onClick(final DialogInterface dialog, int which) {
        // Entry 0 removes the start limit by resetting index and time to 0; indices at or past
        // startOptions.size() leave the state as it was.
        if (which == 0) {
            activity.startIndex = 0;
            activity.startTime = 0;
            activity.startText.setText(activity.getString(R.string.all));
        } else if (which < activity.startOptions.size()) {
            final HashMap<String, String> map = (HashMap<String, String>) activity.startOptions.get(which);
            activity.startIndex = which;
            activity.startTime = Long.valueOf(map.get("time"));
            activity.startText.setText(map.get("title"));
        }

        dialog.dismiss();
    }
}
