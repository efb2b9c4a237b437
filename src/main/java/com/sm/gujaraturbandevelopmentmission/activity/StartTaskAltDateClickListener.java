/*
 * Opens a date picker for the start-task form's location date and time. It starts at the
 * activity's calendar date and is capped at the current moment. The chosen date flows to
 * StartTaskAltDateSetListener and then to a time picker. It writes the same selectedYear,
 * selectedMonth and selectedDay fields that StartTaskDateClickListener uses.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

class StartTaskAltDateClickListener implements View.OnClickListener {
    final GU_Edit_StartTaskFormActivity activity;
    final DateFormat dateFormat;

    StartTaskAltDateClickListener(GU_Edit_StartTaskFormActivity activity, DateFormat dateFormat) {
        this.activity = activity;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View view) {
        // Seeds the shared selected fields from calendar. The month stays zero-based, as
        // DatePickerDialog expects.
        activity.selectedYear = activity.calendar.get(Calendar.YEAR);
        activity.selectedMonth = activity.calendar.get(Calendar.MONTH);
        activity.selectedDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new StartTaskAltDateSetListener(this),
                activity.selectedYear, activity.selectedMonth, activity.selectedDay);

        datePickerDialog.show();
        // The limit and the button colours are applied after show(), when the picker and its
        // buttons exist, so no later day can be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        // Both dialog buttons are given black text.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
