/*
 * Starts the parking-time chain: a click opens a date picker seeded from the activity's calendar,
 * and the picked date is handed to StartDateSetListener, which then opens the time picker for
 * StartTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

class StartDateClickListener implements View.OnClickListener {

    final GU_StartTaskFormActivity activity;
    final DateFormat dateFormat;

    StartDateClickListener(GU_StartTaskFormActivity activity, DateFormat dateFormat) {
        this.activity = activity;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View v) {

        // Calendar.MONTH is 0-based, which matches what DatePickerDialog expects. The same
        // selectedYear, selectedMonth and selectedDay are written by EndDateClickListener.
        activity.selectedYear = activity.calendar.get(Calendar.YEAR);
        activity.selectedMonth = activity.calendar.get(Calendar.MONTH);
        activity.selectedDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog gets a new StartDateSetListener that keeps this listener, giving the later
        // steps access to activity and dateFormat.
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new StartDateSetListener(this), activity.selectedYear,
                activity.selectedMonth, activity.selectedDay);

        datePickerDialog.show();
        // The maximum date is the current moment, so no future day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // Recolored after show(), because the dialog's buttons are only built once it is shown.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);


    }
}
