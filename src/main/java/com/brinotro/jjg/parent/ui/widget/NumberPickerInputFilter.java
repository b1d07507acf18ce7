/*
 * Input filter used when the picker shows text labels. An edit is kept only if the resulting text
 * is a case-insensitive prefix of some displayed value.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

final class NumberPickerInputFilter implements InputFilter {
    final NumberPicker picker;

    NumberPickerInputFilter(NumberPicker picker) {
        this.picker = picker;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        if (picker.displayedValues == null) {
            CharSequence filtered = picker.defaultFilter.filter(source, start, end, dest, dstart, dend);
            return filtered;
        }

        // Rebuilds the field as it would read after the edit. With labels Jan and Feb, typing a
        // after j gives ja, a prefix of jan, so a is kept. Typing x gives jx, so an empty string
        // is returned and the edit is rejected.
        CharSequence filtered = String.valueOf(source.subSequence(start, end));
        String result = "";
        result += dest.subSequence(0, dstart);
        result += filtered;
        result += dest.subSequence(dend, dest.length());
        result = result.toLowerCase();

        for (String val : picker.displayedValues) {
            val = val.toLowerCase();
            if (val.startsWith(result)) {
                return filtered;
            }
        }
        return "";
    }
}
