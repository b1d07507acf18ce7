package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

import com.brinotro.jjg.parent.R;

final class NumberPickerLongClickListener implements View.OnLongClickListener {
    final NumberPicker picker;

    NumberPickerLongClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    public boolean onLongClick(View v) {

        /*
         * The text view may still have focus so clear it's focus which will trigger the on
         * FocusChangeListener
         */
        picker.editText.clearFocus();

        if (R.id.np_increment == v.getId()) {
            picker.increment();
            picker.repeatView.post(picker.repeater);
        } else if (R.id.np_decrement == v.getId()) {
            picker.decrement();
            picker.repeatView.post(picker.repeater);
        }
        // Returning true consumes the long press, so no click follows on release.
        return true;
    }
}
