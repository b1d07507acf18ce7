package com.brinotro.jjg.parent.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

public final class MonthYearPickerDialog extends DatePickerDialog {
    public MonthYearPickerDialog(Context context,
            OnDateSetListener callBack, int year, int monthOfYear) {
        // The day is fixed at 3, a day every month has. Only year and month matter, since show
        // hides the day field.
        // A Holo dialog theme keeps the picker in spinner mode, where the day field can be hidden.
        super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, 3);
        // The title shows a one-based month: monthOfYear 0 gives "<year>-1".
        this.setTitle(year + "-" + (monthOfYear + 1));
    }

    /**
     * Keeps the picker from passing the current month. A later year is pulled back to this year.
     * Its month is kept if not after now, otherwise set to now, and the day resets to today.
     */
    @Override
    public void onDateChanged(android.widget.DatePicker view, int year,
            int month, int day) {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        if (year > currentYear) {
            if (month > currentMonth) {
                updateDate(currentYear, currentMonth, currentDay);
                setTitle(currentYear + "-" + (currentMonth + 1));
            } else {
                updateDate(currentYear, month, currentDay);
                setTitle(currentYear + "-" + (month + 1));
            }
        } else if (year == currentYear) {
            if (month > currentMonth) {
                updateDate(currentYear, currentMonth, currentDay);
                setTitle(year + "-" + (currentMonth + 1));
            } else {
                setTitle(year + "-" + (month + 1));
            }
        } else {
            setTitle(year + "-" + (month + 1));
        }
    }

    @Override
    public void show() {
        // Must run after super.show, so that the view tree holding the DatePicker exists.
        super.show();
        android.widget.DatePicker dp = findDatePicker((ViewGroup) this
                .getWindow().getDecorView());
        if (dp != null) {
            // The day field is hidden by its framework id: the private fields once read by
            // reflection (mDaySpinner, mDayPicker) no longer exist on current Android.
            dp.setCalendarViewShown(false);
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : dp.findViewById(dayId);
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Depth-first search of the view tree. Returns the first DatePicker found, or null if there is
     * none or the group is null.
     */
    private android.widget.DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof android.widget.DatePicker) { 
                    return (android.widget.DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    android.widget.DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }
}
