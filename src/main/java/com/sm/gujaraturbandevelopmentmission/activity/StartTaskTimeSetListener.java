/*
 * Finishes the parking date and time pick. It refreshes the lower bound from lastTaskDateTime,
 * writes "date time" to parkingTimeField and hands checking to the activity. When online it calls
 * checkNetworkAndFetchIgnitionTime(true). When offline it hides ignitionTextView and calls
 * checkDateTimes() directly.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.util.Date;

class StartTaskTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final StartTaskDateSetListener dateSetListener;

    StartTaskTimeSetListener(StartTaskDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        // Pads single digits with a leading zero, so 5 becomes "05".
        String tempHour = (hour == 0)?"00":(hour == 1)?"01":(hour == 2)?"02":(hour == 3)?"03":(hour == 4)?"04":(hour == 5)?"05":(hour == 6)?"06":(hour == 7)?"07":(hour == 8)?"08":(hour == 9)?"09":String.valueOf(hour);
        String tempMin = (min == 0)?"00":(min == 1)?"01":(min == 2)?"02":(min == 3)?"03":(min == 4)?"04":(min == 5)?"05":(min == 6)?"06":(min == 7)?"07":(min == 8)?"08":(min == 9)?"09":String.valueOf(min);
        // lastTaskDateTime is parsed as the lower bound. If the parse fails,
        // minParkingTimeMillis keeps its earlier value.
        try {
            Date lastTaskDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.lastTaskDateTime);
            dateSetListener.clickListener.activity.minParkingTimeMillis = lastTaskDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateSetListener.clickListener.activity.defaultParkingTime = tempHour  + ":"+tempMin;
        // The date part comes from StartTaskDateSetListener, so this chain always runs after a
        // date has been picked.
        dateSetListener.clickListener.activity.parkingTimeField.setText(dateSetListener.clickListener.activity.defaultParkingDate + " " +dateSetListener.clickListener.activity.defaultParkingTime);
        // Connectivity at the moment of the pick decides which validation path runs.
        if (AppUtils.isNetworkAvailable(dateSetListener.clickListener.activity)) {
            dateSetListener.clickListener.activity.checkNetworkAndFetchIgnitionTime(true);
        }
        else {
            // When offline, the ignition view is hidden before the activity's own date checks run.
            dateSetListener.clickListener.activity.ignitionTextView.setVisibility(View.GONE);
            dateSetListener.clickListener.activity.checkDateTimes();
        }
    }
}
