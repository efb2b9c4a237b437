/*
 * Second step of the parking-time chain: stores the picked date on the activity and opens a
 * 24-hour time picker whose result goes to StartTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final StartDateClickListener clickListener;



    StartDateSetListener(StartDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Month arrives 0-based, so one is added; day 5 with month 2 gives "05-03-" followed by
        // the year.
        clickListener.activity.defaultParkingDate = String.format("%02d-%02d-%d", day, (month + 1), year);
        // Starts at selectedHour:selectedMinute and forces 24-hour mode with true.
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(clickListener.activity,
                        new StartTimeSetListener(this),
                        clickListener.activity.selectedHour,

                        clickListener.activity.selectedMinute,
                        true);
        timePickerDialog.show();
    }
}
