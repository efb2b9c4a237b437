/*
 * Completes the leaving date-time entry. It pads the picked time to HH:mm, joins it with the
 * stored date text, shows the result in the leaving-time field and parses it back to milliseconds
 * with the shared DateFormat. That value is checked against the reached-location time read from
 * the launching intent, and a leaving time before it clears the field. It is also checked against
 * the activity's parkingTimeMillis, and a later leaving time only shows a warning.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sm.bluebrigade.R;

import java.util.Date;

import app.toast.CustomToast;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final DateSetListener dateSetListener;


    TimeSetListener(DateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int pickerHour, int pickerMinute) {

        String hour = null;
        String minute = null;
        // Hours 0–9 get a leading zero and 10–23 are used as they are, so 7 becomes "07" and 14
        // stays "14".
        if (pickerHour == 0) {
            hour = "00";
        } else if (pickerHour == 1) {
            hour = "01";
        } else if (pickerHour == 2) {
            hour = "02";
        } else if (pickerHour == 3) {
            hour = "03";
        } else if (pickerHour == 4) {
            hour = "04";
        } else if (pickerHour == 5) {
            hour = "05";
        } else if (pickerHour == 6) {
            hour = "06";
        } else if (pickerHour == 7) {
            hour = "07";
        } else if (pickerHour == 8) {
            hour = "08";
        } else if (pickerHour == 9) {
            hour = "09";
        } else {
            hour = String.valueOf(pickerHour);
        }

        // Minutes are padded the same way, so 5 becomes "05" and 42 stays "42".
        if (pickerMinute == 0) {
            minute = "00";
        } else if (pickerMinute == 1) {
            minute = "01";
        } else if (pickerMinute == 2) {
            minute = "02";
        } else if (pickerMinute == 3) {
            minute = "03";
        } else if (pickerMinute == 4) {
            minute = "04";
        } else if (pickerMinute == 5) {
            minute = "05";
        } else if (pickerMinute == 6) {
            minute = "06";
        } else if (pickerMinute == 7) {
            minute = "07";
        } else if (pickerMinute == 8) {
            minute = "08";
        } else if (pickerMinute == 9) {
            minute = "09";
        } else {
            minute = String.valueOf(pickerMinute);
        }

        // This stays null when the intent extra cannot be parsed, and then the earlier-than check
        // below is skipped.
        Long vehicleReachedLocation = null;
        // The extra is parsed with the same DateFormat as the leaving text, so both must share one
        // pattern for the millisecond comparison to hold.
        String strVehicleReachedLocation = dateSetListener.listener.activity.getIntent().getStringExtra("VehicleReachedLocationDateTime");
        try {
            Date reachedLocationDate = dateSetListener.listener.format.parse(strVehicleReachedLocation);
            vehicleReachedLocation = reachedLocationDate.getTime();
        } catch (Exception e) {
            // This only warns. The method goes on, and the leaving text is still set and checked
            // against parking time.
            CustomToast.makeCustomToast(dateSetListener.listener.activity.getApplicationContext(), dateSetListener.listener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
            e.printStackTrace();
        }

        // Together with leavingDateText this forms day-month-year HH:mm, the text the format must
        // parse.
        dateSetListener.listener.activity.leavingTimeText = hour + ":" + minute;
        dateSetListener.listener.activity.leavingTime.setText(dateSetListener.listener.activity.leavingDateText + " " + dateSetListener.listener.activity.leavingTimeText);
        // The field's trimmed text is read back, so the parsed value matches exactly what is
        // shown.
        dateSetListener.listener.activity.leavingDateTimeText = dateSetListener.listener.activity.leavingTime.getText().toString().trim();

        Log.d("TAG_kkkkk", dateSetListener.listener.activity.leavingDateTimeText);
        try {
            // If parsing fails, the outer catch only logs, so leavingDate and leavingTimeMillis
            // keep their old values while the field shows the new text.
            dateSetListener.listener.activity.leavingDate = dateSetListener.listener.format.parse(dateSetListener.listener.activity.leavingDateTimeText);
            // Both validations below compare against this millisecond value.
            dateSetListener.listener.activity.leavingTimeMillis = dateSetListener.listener.activity.leavingDate.getTime();

            Log.d("TAG_Aaaa", String.valueOf(dateSetListener.listener.activity.leavingTimeMillis));


            // A leaving time earlier than the reached-location time is rejected and the field is
            // cleared. Without a reached-location time only the check below applies.
            if (vehicleReachedLocation != null && vehicleReachedLocation > dateSetListener.listener.activity.leavingTimeMillis) {
                dateSetListener.listener.activity.leavingTime.setText("");
                CustomToast.makeCustomToast(dateSetListener.listener.activity.getApplicationContext(), dateSetListener.listener.activity.getString(R.string.leaving_time_validation), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
            } else {
                try {
                    // A parkingTimeMillis of 0 skips this check. A later leaving time only shows
                    // a toast, and the text is kept.
                    if (dateSetListener.listener.activity.parkingTimeMillis != 0.0 && dateSetListener.listener.activity.leavingTimeMillis > dateSetListener.listener.activity.parkingTimeMillis) {
                        CustomToast.makeCustomToast(dateSetListener.listener.activity.getApplicationContext(), dateSetListener.listener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    }
                } catch (Exception e) {
                    CustomToast.makeCustomToast(dateSetListener.listener.activity.getApplicationContext(), dateSetListener.listener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            // A parse failure here shows no toast, and the field keeps the newly set text.
            e.printStackTrace();
        }


    }
}
