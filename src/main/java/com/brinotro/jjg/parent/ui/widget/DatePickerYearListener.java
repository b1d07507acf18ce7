package com.brinotro.jjg.parent.ui.widget;

final class DatePickerYearListener implements RangeListener {
    final DatePicker picker;

    DatePickerYearListener(DatePicker picker) {
        this.picker = picker;
    }

    /**
     * After a year change, the date is reset to today if it would pass today, in solar or lunar
     * terms.
     */
    public final void onRangeChanged(int oldValue, int newValue) {
        this.picker.year = newValue;
        if (!this.picker.lunar && this.picker.year == this.picker.todayYear && (this.picker.month > this.picker.todayMonth || this.picker.month == this.picker.todayMonth && this.picker.day > this.picker.todayDay)) {
            this.picker.year = this.picker.todayYear;
            this.picker.month = this.picker.todayMonth;
            this.picker.day = this.picker.todayDay;
        } else if (this.picker.lunar && this.picker.year == this.picker.lunarToday.year && (this.picker.month > this.picker.lunarToday.month || this.picker.month == this.picker.lunarToday.month && this.picker.leapMonth && !this.picker.lunarToday.leap || this.picker.month == this.picker.lunarToday.month && this.picker.leapMonth == this.picker.lunarToday.leap && this.picker.day > this.picker.lunarToday.day)) {
            this.picker.year = this.picker.lunarToday.year;
            this.picker.month = this.picker.lunarToday.month;
            this.picker.day = (int) this.picker.lunarToday.day;
            this.picker.leapMonth = this.picker.lunarToday.leap;
        }
        // The month picker gets the new year before the access$ calls, and the leap flag after
        // them.
        this.picker.monthPicker.setYear(this.picker.year);
        DatePicker.access$2200(this.picker);
        DatePicker.access$1900(this.picker);
        this.picker.monthPicker.setLeapMonth(this.picker.leapMonth);
        DatePicker.access$700(this.picker);
        this.picker.updateRanges();
    }
}
