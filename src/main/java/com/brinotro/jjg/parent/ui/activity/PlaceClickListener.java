package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.widget.SafeAlertDialogBuilder;

/**
 * Click handler that chooses between two dialogs based on the activity's current placeName. A
 * non-empty name shows a confirm dialog titled with the replace prompt formatted with that name.
 * Its neutral button returns that place and its negative button goes to PlaceDismissListener. A
 * null or empty name shows a text-entry dialog instead, whose OK button returns a custom-named
 * place at the current coordinates.
 */
final class PlaceClickListener implements View.OnClickListener {

    final PublishPlaceActivity activity;

    PlaceClickListener(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.placeName != null && activity.placeName.length() > 0) {
            String msg = String.format(activity.getResources().getString(
                    R.string.prompt_confirm_replace_place), activity.placeName);
            new SafeAlertDialogBuilder(activity)
                    .setTitle(msg).
                    setNeutralButton(R.string.btn_ok, new ConfirmPlaceListener(this))
                    .setNegativeButton(R.string.btn_cancel, new PlaceDismissListener(this)).show();
        } else {
            final EditText input = new EditText(activity);
            new SafeAlertDialogBuilder(activity)
                    .setTitle(R.string.prompt_custom_place).setView(input)
                    .setNegativeButton(R.string.btn_cancel, new CancelDialogListener(this))
                    .setPositiveButton(R.string.btn_ok, new CustomPlaceDialogListener(this, input)).show();
        }
    }
}
