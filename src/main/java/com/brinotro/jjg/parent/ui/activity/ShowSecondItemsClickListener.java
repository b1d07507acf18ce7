/*
 * Opens a list dialog of modeOptions. The chosen index goes to SecondItemSelectListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class ShowSecondItemsClickListener implements android.view.View.OnClickListener {

    ShowSecondItemsClickListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        (new SafeAlertDialogBuilder(activity)).setItems(CreateGroupActivity.modeOptions,
                new SecondItemSelectListener(this)).show();
    }

    final CreateGroupActivity activity;
}
