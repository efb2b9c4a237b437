/*
 * Keeps the date chosen in the end-task picker as text on the activity and opens a 24-hour time
 * picker whose result goes to EndTaskTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

class EndTaskDateSetListener implements DatePickerDialog.OnDateSetListener {
    final EndTaskDateClickListener clickListener;

    EndTaskDateSetListener(EndTaskDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1. For example, dayOfMonth 7 and monthOfYear 0
        // give "07-01-" followed by the four-digit year.
        clickListener.activity.startDateText = String.format("%02d-%02d-%d", dayOfMonth,monthOfYear + 1, year);
        new TimePickerDialog(clickListener.activity, new EndTaskTimeSetListener(this),
                clickListener.activity.pickedHour, clickListener.activity.pickedMinute, true).show();
    }
}
