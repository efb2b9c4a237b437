/*
 * Opens a date picker for the start-task form's parking date and time. It starts at the activity's
 * calendar date and cannot go past now. The choice passes to StartTaskDateSetListener and then to
 * StartTaskTimeSetListener.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

class StartTaskDateClickListener implements View.OnClickListener {
    final GU_Edit_StartTaskFormActivity activity;
    final DateFormat dateFormat;

    StartTaskDateClickListener(GU_Edit_StartTaskFormActivity activity, DateFormat dateFormat) {
        this.activity = activity;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View view) {
        // Fills the selected date fields shared with the location picker. The month stays
        // zero-based.
        activity.selectedYear = activity.calendar.get(Calendar.YEAR);
        activity.selectedMonth = activity.calendar.get(Calendar.MONTH);
        activity.selectedDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new StartTaskDateSetListener(this),
                activity.selectedYear, activity.selectedMonth, activity.selectedDay);

        datePickerDialog.show();
        // Set on the shown dialog, this limit means future days cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        // The buttons exist only after show(), so they are coloured here.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
