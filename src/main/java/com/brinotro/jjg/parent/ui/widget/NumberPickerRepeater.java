/*
 * Runnable for press-and-hold stepping: each run changes the value by one and posts itself again
 * after repeatDelay while isIncrementing or isDecrementing is set.
 */
package com.brinotro.jjg.parent.ui.widget;

final class NumberPickerRepeater implements Runnable {
    final NumberPicker picker;

    NumberPickerRepeater(NumberPicker picker) {
        this.picker = picker;
    }

    public void run() {
        // Clearing both flags ends the loop, because nothing is posted again; incrementing is
        // checked before decrementing.
        if (picker.isIncrementing) {
            picker.setValue(picker.value + 1);
            picker.repeatView.postDelayed(this, picker.repeatDelay);
        } else if (picker.isDecrementing) {
            picker.setValue(picker.value - 1);
            picker.repeatView.postDelayed(this, picker.repeatDelay);
        }
    }
}
