package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

/**
 * Validation on focus loss is skipped while focusSuppressed is set.
 */
final class NumberPickerFocusListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    NumberPickerFocusListener(NumberPicker picker) {
        this.picker = picker;
    }

    public void onFocusChange(View v, boolean hasFocus) {

        /*
         * When focus is lost check that the text field has valid values.
         */
        if (!picker.focusSuppressed && !hasFocus) {
            picker.validateInput(v);
        }
    }
}
