/*
 * Applies a year change to the DatePicker, pulling a date after today back to today, then updates
 * the month picker, checks the leap month, clamps the day, notifies listeners and refreshes the
 * ranges.
 */
package com.brinotro.jjg.parent.ui.widget;

final class DatePickerYearListener implements RangeListener {
    final DatePicker picker;

    DatePickerYearListener(DatePicker picker) {
        this.picker = picker;
    }

    public final void onRangeChanged(int oldValue, int newValue) {
        // Stored first so the checks below compare against the new year.
        this.picker.mYear = newValue;
        // Solar: choosing today's year while on a later month, or on today's month with a later
        // day, resets year, month and day to today.
        if (!this.picker.mLunar && this.picker.mYear == this.picker.mTodayYear && (this.picker.mMonth > this.picker.mTodayMonth || this.picker.mMonth == this.picker.mTodayMonth && this.picker.mDay > this.picker.mTodayDay)) {
            this.picker.mYear = this.picker.mTodayYear;
            this.picker.mMonth = this.picker.mTodayMonth;
            this.picker.mDay = this.picker.mTodayDay;
        } else if (this.picker.mLunar && this.picker.mYear == this.picker.mLunarToday.mcc && (this.picker.mMonth > this.picker.mLunarToday.mnc || this.picker.mMonth == this.picker.mLunarToday.mnc && this.picker.mLeapMonth && !this.picker.mLunarToday.valid || this.picker.mMonth == this.picker.mLunarToday.mnc && this.picker.mLeapMonth == this.picker.mLunarToday.valid && this.picker.mDay > this.picker.mLunarToday.cellId)) {
            this.picker.mYear = this.picker.mLunarToday.mcc;
            this.picker.mMonth = this.picker.mLunarToday.mnc;
            this.picker.mDay = (int) this.picker.mLunarToday.cellId;
            this.picker.mLeapMonth = this.picker.mLunarToday.valid;
        }
        // The month picker gets the new year before the checks, and the leap flag after
        // them.
        this.picker.mMonthPicker.setYear(this.picker.mYear);
        DatePicker.checkLeapMonth(this.picker);
        DatePicker.clampDay(this.picker);
        this.picker.mMonthPicker.setLeapMonth(this.picker.mLeapMonth);
        DatePicker.notifyDateChanged(this.picker);
        this.picker.updateRanges();
    }
}
