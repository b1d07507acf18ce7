package com.brinotro.jjg.parent.ui.widget;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

final class NumberPickerKeyListener extends NumberKeyListener {
    final NumberPicker picker;

    NumberPickerKeyListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public int getInputType() {
        // Requests a numeric keyboard.
        return InputType.TYPE_CLASS_NUMBER;
    }

    protected char[] getAcceptedChars() {

        return NumberPicker.ACCEPTED_CHARS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {

        // A null from the superclass means the input is accepted unchanged.
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }

        // The full field text after the edit, which is what gets checked.
        String result = "";
        result += dest.subSequence(0, dstart);
        result += filtered;
        result += dest.subSequence(dend, dest.length());

        // An empty field is allowed so the user can clear it.
        if ("".equals(result)) {
            return result;
        }
        int val = picker.computeValue(result);

        /*
         * Ensure the user can't type in a value greater than the max allowed. We have to allow
         * less than min as the user might want to delete some numbers and then type a new
         * number.
         */
        if (val > picker.maxValue) {
            filtered = "";
        }
        return filtered;
    }
}
