package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Start of the reaching-time chain. It opens the date picker; the picked values are written by
 * EndDateSetListener and EndTimeSetListener.
 */
class EndDateClickListener implements View.OnClickListener{

    final GU_StartTaskFormActivity activity;
    final DateFormat dateFormat;

    EndDateClickListener(GU_StartTaskFormActivity activity, DateFormat dateFormat){
        this.activity = activity;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View view) {
        // Writes the same selectedYear, selectedMonth and selectedDay fields as
        // StartDateClickListener. Calendar.MONTH is 0-based, as DatePickerDialog expects.
        activity.selectedYear = activity.calendar.get(Calendar.YEAR);
        activity.selectedMonth = activity.calendar.get(Calendar.MONTH);
        activity.selectedDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new EndDateSetListener(this), activity.selectedYear,
                activity.selectedMonth, activity.selectedDay);

        datePickerDialog.show();
        // getButton returns the buttons only once the dialog is shown, so these calls follow
        // show(). The max date blocks picking future days.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

    }
}
