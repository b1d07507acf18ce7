/*
 * Opens a list dialog of privacyOptions. The chosen index goes to FirstItemSelectListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

final class ShowFirstItemsClickListener implements android.view.View.OnClickListener {

    ShowFirstItemsClickListener(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        (new SafeAlertDialogBuilder(activity)).setItems(CreateGroupActivity.privacyOptions,
                new FirstItemSelectListener(this)).show();
    }

    final CreateGroupActivity activity;
}
