package com.brinotro.jjg.parent.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinotro.jjg.parent.util.DeviceUtil;

import java.lang.reflect.Field;
import java.util.Calendar;

public final class MonthYearPickerDialog extends DatePickerDialog {
    public MonthYearPickerDialog(Context context,
            OnDateSetListener callBack, int year, int monthOfYear) {
        // The day is fixed at 3, a day every month has. Only year and month matter, since show
        // hides the day field.
        super(context, callBack, year, monthOfYear, 3);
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
                setTitle(year + "-" + (currentMonth + 1));
            } else {
                updateDate(currentYear, month, currentDay);
                setTitle(year + "-" + (month + 1));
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
        	Class<? extends android.widget.DatePicker> p = 
        		dp.getClass();
        	try {
        	    // The day field is hidden by reflection. Its private field name depends on
        	    // DeviceUtil.usesDaySpinner.
        	    if (DeviceUtil.usesDaySpinner()) {
            	    Field f2 = p.getDeclaredField("mDaySpinner");
            	    f2.setAccessible(true);
            	    LinearLayout mMonthSpinner = (LinearLayout) f2.get(dp);
            	    mMonthSpinner.setVisibility(View.GONE);
        	    } else {
            		Field datePickerDelegate = p.getDeclaredField("mDayPicker");
            		datePickerDelegate.setAccessible(true);
            		LinearLayout mMonthSpinner = (LinearLayout)datePickerDelegate.get(dp);
            		mMonthSpinner.setVisibility(View.GONE);
        	    }
	    	} catch (SecurityException e) {
	    		e.printStackTrace();
	    	} catch (NoSuchFieldException e) {
	    		e.printStackTrace();
	    	} catch (IllegalArgumentException e) {
	    		e.printStackTrace();
	    	} catch (IllegalAccessException e) {
	    		e.printStackTrace();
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
