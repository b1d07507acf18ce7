/*
 * Click handler in SettingActivity that builds a new DialogHelper on each click and shows its
 * dialog. No helper is kept between clicks.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.widget.DialogHelper;

final class OpenDialogClickListener
        implements View.OnClickListener {
    final SettingActivity activity;

    OpenDialogClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new DialogHelper(this.activity).showDialog();
    }
}
