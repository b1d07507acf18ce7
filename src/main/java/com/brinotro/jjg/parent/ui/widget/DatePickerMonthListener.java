/*
 * Applies a month change from the month range control to the DatePicker, then clamps the day,
 * notifies and refreshes the ranges. In lunar mode, choosing the same month again turns the leap
 * month on. In both modes a date later than today is pulled back to today.
 */
package com.brinotro.jjg.parent.ui.widget;

final class DatePickerMonthListener implements RangeListener {
    final DatePicker picker;

    DatePickerMonthListener(DatePicker picker) {
        this.picker = picker;
    }

    public final void onRangeChanged(int oldValue, int newValue) {
        // The control value is 1-based while solar mMonth is 0-based, e.g. value 3 gives
        // solarMonth 2.
        int solarMonth = newValue - 1;
        // 农历下再次选中同一月份时切换为闰月
        if (this.picker.mLunar) {
            // A repeat with no leap flag sets it; any other change, or a repeat while already
            // leap, clears it.
            if (oldValue != newValue || this.picker.mLeapMonth) {
                this.picker.mLeapMonth = false;
            } else {
                this.picker.mLeapMonth = true;
            }
        }
        // Solar check: in today's year, a later month, or today's month with a later day, resets
        // year, month and day to today; newValue is recomputed 1-based.
        if (!this.picker.mLunar && this.picker.mYear == this.picker.mTodayYear && (solarMonth > this.picker.mTodayMonth || solarMonth == this.picker.mTodayMonth && this.picker.mDay > this.picker.mTodayDay)) {
            this.picker.mYear = this.picker.mTodayYear;
            this.picker.mMonth = this.picker.mTodayMonth;
            newValue = this.picker.mMonth + 1;
            this.picker.mDay = this.picker.mTodayDay;
        } else if (this.picker.mLunar && this.picker.mYear == this.picker.mLunarToday.mcc && (newValue > this.picker.mLunarToday.mnc || newValue == this.picker.mLunarToday.mnc && this.picker.mLeapMonth && !this.picker.mLunarToday.valid || newValue == this.picker.mLunarToday.mnc && this.picker.mLeapMonth == this.picker.mLunarToday.valid && this.picker.mDay > this.picker.mLunarToday.cellId)) {
            this.picker.mYear = this.picker.mLunarToday.mcc;
            this.picker.mMonth = this.picker.mLunarToday.mnc;
            newValue = this.picker.mMonth;
            this.picker.mDay = (int) this.picker.mLunarToday.cellId;
            this.picker.mLeapMonth = this.picker.mLunarToday.valid;
        }
        // Lunar months are stored as given; solar ones subtract one.
        if (this.picker.mLunar) {
            this.picker.mMonth = newValue;
        } else {
            this.picker.mMonth = newValue - 1;
        }
        DatePicker.clampDay(this.picker);
        DatePicker.notifyDateChanged(this.picker);
        this.picker.updateRanges();
    }
}
