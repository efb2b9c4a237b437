package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked reaching date in locationDateText, then opens the time picker that
 * completes it.
 */
class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    final EndDateClickListener clickListener;

    EndDateSetListener(EndDateClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The month is 0-based, hence +1. Day 5 with month index 2 gives "05-03-" followed by the
        // year.
        clickListener.activity.locationDateText = String.format("%02d-%02d-%d", day, (month + 1), year);
        // true forces 24-hour mode. The picker starts at selectedHour:selectedMinute, the same
        // fields the start flow uses.
        TimePickerDialog timePickerDialog =
                new TimePickerDialog(clickListener.activity,
                        new EndTimeSetListener(this),
                        clickListener.activity.selectedHour,

                        clickListener.activity.selectedMinute,
                        true);
        timePickerDialog.show();

    }
}
