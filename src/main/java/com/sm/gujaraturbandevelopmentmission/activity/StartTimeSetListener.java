/*
 * Last step of the parking-time chain. It zero-pads the picked hour and minute, refreshes
 * minParkingTimeMillis from lastTaskDateTime, and writes defaultParkingTime and the combined
 * date-time text into parkingTimeField. It then calls checkNetworkThenFetchIgnition(true) when a
 * network is available; otherwise it hides ignitionView and calls validateParkingTime directly.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.util.Date;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener{

    final StartDateSetListener dateSetListener;

    StartTimeSetListener(StartDateSetListener dateSetListener){
        this.dateSetListener = dateSetListener;
    }


    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        String hourOfDay;

        // Values 0 to 9 get a leading zero and larger ones are used as they are, so hour 7 gives
        // "07" and hour 14 gives "14".
        if (hour == 0) {
            hourOfDay = "00";
        } else if (hour == 1) {
            hourOfDay = "01";
        } else if (hour == 2) {
            hourOfDay = "02";
        } else if (hour == 3) {
            hourOfDay = "03";
        } else if (hour == 4) {
            hourOfDay = "04";
        } else if (hour == 5) {
            hourOfDay = "05";
        } else if (hour == 6) {
            hourOfDay = "06";
        } else if (hour == 7) {
            hourOfDay = "07";
        } else if (hour == 8) {
            hourOfDay = "08";
        } else if (hour == 9) {
            hourOfDay = "09";
        } else {
            hourOfDay = String.valueOf(hour);
        }

        String minuteOfHour;

        // Padded the same way as the hour: minute 5 gives "05" and minute 30 gives "30".
        if (minute == 0) {
            minuteOfHour = "00";
        } else if (minute == 1) {
            minuteOfHour = "01";
        } else if (minute == 2) {
            minuteOfHour = "02";
        } else if (minute == 3) {
            minuteOfHour = "03";
        } else if (minute == 4) {
            minuteOfHour = "04";
        } else if (minute == 5) {
            minuteOfHour = "05";
        } else if (minute == 6) {
            minuteOfHour = "06";
        } else if (minute == 7) {
            minuteOfHour = "07";
        } else if (minute == 8) {
            minuteOfHour = "08";
        } else if (minute == 9) {
            minuteOfHour = "09";
        } else {
            minuteOfHour = String.valueOf(minute);
        }

        try{
            // minParkingTimeMillis is re-read from lastTaskDateTime on every pick. If parsing
            // fails, the trace is printed and the old minParkingTimeMillis stays.
            Date lastTaskDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.lastTaskDateTime);
            dateSetListener.clickListener.activity.minParkingTimeMillis = lastTaskDate.getTime();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Set before the field text and the calls below, so those calls run with the new time
        // already stored.
        dateSetListener.clickListener.activity.defaultParkingTime = hourOfDay + ":"+minuteOfHour;

        // The field shows defaultParkingDate and the padded time joined by a space, for example
        // "05-03-" plus the year, then " 07:05".
        dateSetListener.clickListener.activity.parkingTimeField.setText(dateSetListener.clickListener.activity.defaultParkingDate+" "+dateSetListener.clickListener.activity.defaultParkingTime);
        // Nothing here compares the picked time with minParkingTimeMillis; any such check is left
        // to the activity methods called below.
        if(AppUtils.isNetworkAvailable(dateSetListener.clickListener.activity)){
            dateSetListener.clickListener.activity.checkNetworkThenFetchIgnition(true);
        }
        else{
            // Offline, the ignition view is hidden and validation runs at once.
            dateSetListener.clickListener.activity.ignitionView.setVisibility(View.GONE);
            dateSetListener.clickListener.activity.validateParkingTime();

        }

    }
}
