package com.brinotro.jjg.parent.ui.widget;

final class DatePickerDayListener implements RangeListener {
    final DatePicker picker;

    DatePickerDayListener(DatePicker picker) {
        this.picker = picker;
    }

    /**
     * Stores the new day, ignoring the old one, then calls access$700.
     */
    public final void onRangeChanged(int oldValue, int newValue) {
        this.picker.day = newValue;
        DatePicker.access$700(this.picker);
    }
}
