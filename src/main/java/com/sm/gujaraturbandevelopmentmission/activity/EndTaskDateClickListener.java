/*
 * Opens a date picker for the end-task form's leaving time. The picker starts at the activity's
 * calendar date and cannot go past the current moment. The chosen date goes to
 * EndTaskDateSetListener, which then opens a time picker.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;

class EndTaskDateClickListener implements View.OnClickListener {
    final GU_Edit_EndTaskFormActivity activity;
    final DateFormat dateFormat;

    EndTaskDateClickListener(GU_Edit_EndTaskFormActivity activity, DateFormat dateFormat) {
        this.activity = activity;
        this.dateFormat = dateFormat;
    }

    @Override
    public void onClick(View view) {

        // Copies the calendar's year, month and day into the activity's picked fields so the
        // dialog opens on that date. The month stays zero-based, as Calendar returns it and
        // DatePickerDialog expects it.
        activity.pickedYear = activity.calendar.get(Calendar.YEAR);
        activity.pickedMonth = activity.calendar.get(Calendar.MONTH);
        activity.pickedDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new EndTaskDateSetListener(this),
                activity.pickedYear, activity.pickedMonth, activity.pickedDay);

        datePickerDialog.show();
        // The max date is set on the shown dialog, so no day after today can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        // Both buttons are looked up after show(), when the dialog has created them.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);

    }
}
