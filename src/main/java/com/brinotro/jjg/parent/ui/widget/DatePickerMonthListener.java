package com.brinotro.jjg.parent.ui.widget;

final class DatePickerMonthListener implements RangeListener {
    final DatePicker picker;

    DatePickerMonthListener(DatePicker picker) {
        this.picker = picker;
    }

    public final void onRangeChanged(int oldValue, int newValue) {
        // Range values are one-based, while solar month fields are zero-based, so 3 becomes 2.
        int solarMonth = newValue - 1;
        // 农历下再次选中同一月份时切换为闰月
        if (this.picker.lunar) {
            // Picking a different month, or the same month while already leap, clears the leap
            // flag.
            if (oldValue != newValue || this.picker.leapMonth) {
                this.picker.leapMonth = false;
            } else {
                this.picker.leapMonth = true;
            }
        }
        // In solar mode, a month or day after today within the current year is reset to today.
        if (!this.picker.lunar && this.picker.year == this.picker.todayYear && (solarMonth > this.picker.todayMonth || solarMonth == this.picker.todayMonth && this.picker.day > this.picker.todayDay)) {
            this.picker.year = this.picker.todayYear;
            this.picker.month = this.picker.todayMonth;
            newValue = this.picker.month + 1;
            this.picker.day = this.picker.todayDay;
        } else if (this.picker.lunar && this.picker.year == this.picker.lunarToday.year && (newValue > this.picker.lunarToday.month || newValue == this.picker.lunarToday.month && this.picker.leapMonth && !this.picker.lunarToday.leap || newValue == this.picker.lunarToday.month && this.picker.leapMonth == this.picker.lunarToday.leap && this.picker.day > this.picker.lunarToday.day)) {
            this.picker.year = this.picker.lunarToday.year;
            this.picker.month = this.picker.lunarToday.month;
            this.picker.day = (int) this.picker.lunarToday.day;
            this.picker.leapMonth = this.picker.lunarToday.leap;
        }
        // Lunar months stay one-based, while solar months are stored zero-based.
        if (this.picker.lunar) {
            this.picker.month = newValue;
        } else {
            this.picker.month = newValue - 1;
        }
        DatePicker.access$1900(this.picker);
        DatePicker.access$700(this.picker);
        this.picker.updateRanges();
    }
}
