package com.brinotro.jjg.parent.ui.widget;

final class DatePickerDayListener implements RangeListener {
    final DatePicker picker;

    DatePickerDayListener(DatePicker picker) {
        this.picker = picker;
    }

    /**
     * Stores the new day, ignoring the old one, then calls notifyDateChanged.
     */
    public final void onRangeChanged(int oldValue, int newValue) {
        this.picker.mDay = newValue;
        DatePicker.notifyDateChanged(this.picker);
    }
}
