package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sm.bluebrigade.R;

import java.util.Date;

import app.toast.CustomToast;

/**
 * Last step of the reaching-time chain. It builds the reaching date-time from locationDateText and
 * locationTimeValue, then checks it against minParkingTimeMillis and selectedMillis.
 */
class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener{

    final EndDateSetListener dateSetListener;

    EndTimeSetListener(EndDateSetListener dateSetListener){
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Pads hour and minute to two digits; hour 7 and minute 9 become "07:09".
        String hourOfDay, minuteOfHour;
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
            // Same parse as the start flow. On failure the old minParkingTimeMillis is kept and the
            // comparison below still runs.
            Date lastTaskDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.lastTaskDateTime);
            dateSetListener.clickListener.activity.minParkingTimeMillis = lastTaskDate.getTime();
        }catch (Exception ex){
            ex.printStackTrace();
        }


        dateSetListener.clickListener.activity.locationTimeValue = hourOfDay + ":"+minuteOfHour;

        // locationTimeText is read back from the field, trimmed, so the value parsed below is
        // exactly what the user sees.
        dateSetListener.clickListener.activity.locationTimeField.setText(dateSetListener.clickListener.activity.locationDateText+" "+dateSetListener.clickListener.activity.locationTimeValue);
        dateSetListener.clickListener.activity.locationTimeText = dateSetListener.clickListener.activity.locationTimeField.getText().toString().trim();

        Log.d("TAG_zzzzz", dateSetListener.clickListener.activity.locationTimeText);

        // If minParkingTimeMillis is later than selectedMillis, only the warning is shown.
        // locationDate and upperBoundMillis are then left unchanged.
        if (dateSetListener.clickListener.activity.minParkingTimeMillis > dateSetListener.clickListener.activity.selectedMillis) {
            CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(), dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time),
                    Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        }
        else{
            try{

                // locationTimeText is parsed with the same dateFormat. On failure the trace is
                // printed, no warning is shown and upperBoundMillis stays unchanged.
                dateSetListener.clickListener.activity.locationDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.locationTimeText);

                dateSetListener.clickListener.activity.upperBoundMillis = dateSetListener.clickListener.activity.locationDate.getTime();
                Log.d("TAG_Bbbb", String.valueOf(dateSetListener.clickListener.activity.upperBoundMillis));

                // Warns when selectedMillis is later than the chosen reaching time. Neither
                // warning clears the field or resets locationDateText or locationTimeValue.
                if (dateSetListener.clickListener.activity.selectedMillis > dateSetListener.clickListener.activity.upperBoundMillis) {
                    CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(), dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time),
                            Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                }

            }
            catch(Exception ex){
                ex.printStackTrace();
            }

        }

    }
}
