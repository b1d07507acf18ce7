/*
 * Click handler for the picker's increment and decrement buttons; each click steps the value by
 * one.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

import com.brinotro.jjg.parent.R;

final class NumberPickerClickListener implements View.OnClickListener {
    final NumberPicker picker;

    NumberPickerClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    public void onClick(View v) {
        // Unless focus handling is suppressed, the typed text is validated first so the step
        // starts from the committed value, and focus moves to the text field.
        if (!picker.focusSuppressed) {
            picker.validateInput(picker.editText);
            if (!picker.editText.hasFocus()) {
                picker.editText.requestFocus();
            }
        }

        // A click from any other view id gets only the validation.
        if (R.id.np_increment == v.getId()) {
            picker.setValue(picker.value + 1);
        } else if (R.id.np_decrement == v.getId()) {
            picker.setValue(picker.value - 1);
        }
    }
}
