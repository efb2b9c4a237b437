/*
 * Completes the location date and time pick on the start-task form. It pads the hour and minute,
 * shows "date time" in locationTimeField and checks the order of three times. minParkingTimeMillis
 * is refreshed from lastTaskDateTime, parkingTimeMillis is read as set elsewhere on the activity,
 * and maxLocationTimeMillis comes from the new text. A toast appears when the last task time is
 * after the parking time, or when the parking time is after the location time.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sm.bluebrigade.R;

import java.util.Date;

import app.toast.CustomToast;

class StartTaskAltTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final StartTaskAltDateSetListener dateSetListener;

    StartTaskAltTimeSetListener(StartTaskAltDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        // Single digits get a leading zero, so 4 becomes "04" and 23 stays "23".
        String tempHour = (hour == 0)?"00":(hour == 1)?"01":(hour == 2)?"02":(hour == 3)?"03":(hour == 4)?"04":(hour == 5)?"05":(hour == 6)?"06":(hour == 7)?"07":(hour == 8)?"08":(hour == 9)?"09":String.valueOf(hour);
        String tempMin = (min == 0)?"00":(min == 1)?"01":(min == 2)?"02":(min == 3)?"03":(min == 4)?"04":(min == 5)?"05":(min == 6)?"06":(min == 7)?"07":(min == 8)?"08":(min == 9)?"09":String.valueOf(min);
        // If lastTaskDateTime does not parse, minParkingTimeMillis keeps its earlier value.
        try {
            Date lastTaskDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.lastTaskDateTime);
            dateSetListener.clickListener.activity.minParkingTimeMillis = lastTaskDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dateSetListener.clickListener.activity.locationTimeValue = tempHour  + ":"+tempMin;
        dateSetListener.clickListener.activity.locationTimeField.setText(dateSetListener.clickListener.activity.locationDateText + " " +dateSetListener.clickListener.activity.locationTimeValue);
        // The trimmed field text is what the shared format parses below.
        dateSetListener.clickListener.activity.locationTimeText = dateSetListener.clickListener.activity.locationTimeField.getText().toString().trim();
        Log.d("TAG_zzzzz", dateSetListener.clickListener.activity.locationTimeText);
        // This check uses only stored values, not the new pick. When it fails, the text is shown
        // but maxLocationTimeMillis is not updated.
        if (dateSetListener.clickListener.activity.minParkingTimeMillis > dateSetListener.clickListener.activity.parkingTimeMillis) {
            CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(),dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle,true).show();
        } else {
            try {
                // A parse failure here is only logged, and no toast appears.
                dateSetListener.clickListener.activity.locationDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.locationTimeText);
                dateSetListener.clickListener.activity.maxLocationTimeMillis = dateSetListener.clickListener.activity.locationDate.getTime();
                Log.d("TAG_Bbbb", String.valueOf(dateSetListener.clickListener.activity.maxLocationTimeMillis));

                // For example, parking at 10:00 and location at 09:30 on the same day gives
                // parking after location, so the toast shows. The field keeps the value.
                if (dateSetListener.clickListener.activity.parkingTimeMillis > dateSetListener.clickListener.activity.maxLocationTimeMillis) {
                    CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(), dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
