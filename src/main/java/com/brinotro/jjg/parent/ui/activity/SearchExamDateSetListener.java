/*
 * Turns the picked date into the exam search month, storing a compact form for the query and a
 * dashed form shown on screen, then closes the picker.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

final class SearchExamDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SearchExamActivity activity;

    SearchExamDateSetListener(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        // Fields 1 and 2 are Calendar.YEAR and Calendar.MONTH; the month is zero-based, so index 4
        // gives 05, and the day is dropped.
        int ayear = c.get(1);
        int aMonth = c.get(2);
        this.activity.createTime = String.format("%1$d%2$02d", new Object[]{Integer.valueOf(ayear), Integer.valueOf(aMonth + 1)});
        this.activity.displayCreate = String.format("%1$d-%2$02d", new Object[]{Integer.valueOf(ayear), Integer.valueOf(aMonth + 1)});
        this.activity.displayCreateText.setText(this.activity.displayCreate);
        this.activity.datePicker.dismiss();
    }
}
