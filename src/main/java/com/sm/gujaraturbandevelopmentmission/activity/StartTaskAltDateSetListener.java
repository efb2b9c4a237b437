/*
 * Keeps the date picked for the start-task location field as text on the activity and opens a time
 * picker that hands its result to StartTaskAltTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class StartTaskAltDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StartTaskAltDateClickListener clickListener;
    StartTaskAltDateSetListener(StartTaskAltDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Stores zero-padded day-month-year text. monthOfYear 0 becomes "01", and the time
        // listener appends the time to this text.
        clickListener.activity.locationDateText =  String.format("%02d-%02d-%d", dayOfMonth,monthOfYear + 1, year);

        // Opens the time picker at selectedHour:selectedMinute in 24-hour mode.
        new TimePickerDialog(clickListener.activity, new StartTaskAltTimeSetListener(this),
                clickListener.activity.selectedHour, clickListener.activity.selectedMinute, true).show();
    }
}
