/*
 * Starts the entry of a leaving date and time. A click opens a date dialog seeded from the
 * activity's calendar, and its DateSetListener then opens a time dialog. The activity and the
 * DateFormat are stored here so that the later listeners can reach them through this object.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Opens a date picker, followed by a time picker, for the leaving date and time.
 */
class DatePickerClickListener implements View.OnClickListener {

    final GU_EndTaskFormActivity activity;
    final DateFormat format;


    DatePickerClickListener(GU_EndTaskFormActivity activity, DateFormat format) {
        this.activity = activity;
        this.format = format;
    }

    @Override
    public void onClick(View view) {

        activity.pickerYear = activity.calendar.get(Calendar.YEAR);
        activity.pickerMonth = activity.calendar.get(Calendar.MONTH);
        activity.pickerDay = activity.calendar.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog dpd = new DatePickerDialog(activity, new DateSetListener(this), activity.pickerYear, activity.pickerMonth, activity.pickerDay);
        dpd.show();

        // The limit is set after show(), and days after the current moment cannot be picked.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

        // The dialog's buttons are reached only after show(), so the colour change comes after it.
        dpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        dpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

}
