/*
 * Keeps the picked parking date as text on the activity and opens a 24-hour time picker whose
 * result goes to StartTaskTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class StartTaskDateSetListener implements DatePickerDialog.OnDateSetListener {
    final StartTaskDateClickListener clickListener;
    StartTaskDateSetListener(StartTaskDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 0 is written as "01". The day and month are padded to two
        // digits.
        clickListener.activity.defaultParkingDate = String.format("%02d-%02d-%d", dayOfMonth,
                monthOfYear + 1, year);
        // The time picker opens at selectedHour and selectedMinute.
        new TimePickerDialog(clickListener.activity, new StartTaskTimeSetListener(this),
                clickListener.activity.selectedHour, clickListener.activity.selectedMinute, true).show();
    }
}
