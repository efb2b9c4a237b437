/*
 * Takes the picked date, stores it on the activity as day-month-year text, and then opens a
 * 24-hour time dialog.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DatePickerClickListener listener;


    DateSetListener(DatePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months count from zero, so month index 0 becomes "01".
        listener.activity.leavingDateText = String.format("%02d-%02d-%d", dayOfMonth, (monthOfYear + 1), year);
        // The time dialog starts from pickerHour and pickerMinute, not from the calendar.
        new TimePickerDialog(listener.activity, new TimeSetListener(this), listener.activity.pickerHour, listener.activity.pickerMinute, true).show();
    }
}
