package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.util.Date;

/**
 * Last step of the start chain (date picker, then time picker, then here). It reaches the activity
 * only through dateSetListener.clickListener.
 */
class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener{

    final StartDateSetListener dateSetListener;

    StartTimeSetListener(StartDateSetListener dateSetListener){
        this.dateSetListener = dateSetListener;
    }


    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        // The 24-hour picker gives hour 0–23 and minute 0–59. Values below 10 get a leading zero,
        // so hour 7 and minute 9 become "07:09".
        String hourOfDay;

        if (i == 0) {
            hourOfDay = "00";
        } else if (i == 1) {
            hourOfDay = "01";
        } else if (i == 2) {
            hourOfDay = "02";
        } else if (i == 3) {
            hourOfDay = "03";
        } else if (i == 4) {
            hourOfDay = "04";
        } else if (i == 5) {
            hourOfDay = "05";
        } else if (i == 6) {
            hourOfDay = "06";
        } else if (i == 7) {
            hourOfDay = "07";
        } else if (i == 8) {
            hourOfDay = "08";
        } else if (i == 9) {
            hourOfDay = "09";
        } else {
            hourOfDay = String.valueOf(i);
        }

        String minuteOfHour;

        if (i1 == 0) {
            minuteOfHour = "00";
        } else if (i1 == 1) {
            minuteOfHour = "01";
        } else if (i1 == 2) {
            minuteOfHour = "02";
        } else if (i1 == 3) {
            minuteOfHour = "03";
        } else if (i1 == 4) {
            minuteOfHour = "04";
        } else if (i1 == 5) {
            minuteOfHour = "05";
        } else if (i1 == 6) {
            minuteOfHour = "06";
        } else if (i1 == 7) {
            minuteOfHour = "07";
        } else if (i1 == 8) {
            minuteOfHour = "08";
        } else if (i1 == 9) {
            minuteOfHour = "09";
        } else {
            minuteOfHour = String.valueOf(i1);
        }

        try{
            // minParkingTimeMillis is re-read from lastTaskDateTime on every pick. If parsing
            // fails, the trace is printed and the old minParkingTimeMillis stays.
            Date lastTaskDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.lastTaskDateTime);
            dateSetListener.clickListener.activity.minParkingTimeMillis = lastTaskDate.getTime();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // defaultParkingTime must be set before the field text, which joins defaultParkingDate
        // (set by StartDateSetListener) with this time.
        dateSetListener.clickListener.activity.defaultParkingTime = hourOfDay + ":"+minuteOfHour;

        dateSetListener.clickListener.activity.parkingTimeField.setText(dateSetListener.clickListener.activity.defaultParkingDate+" "+dateSetListener.clickListener.activity.defaultParkingTime);
        // Online, the ignition data is fetched. Offline, the ignition view is hidden and
        // validateParkingTime runs on local values only.
        if(AppUtils.isNetworkAvailable(dateSetListener.clickListener.activity)){
            dateSetListener.clickListener.activity.checkNetworkThenFetchIgnition(true);
        }
        else{
            dateSetListener.clickListener.activity.ignitionView.setVisibility(View.GONE);
            dateSetListener.clickListener.activity.validateParkingTime();

        }

    }
}
