/*
 * Finishes the end-task date and time pick: it pads the chosen hour and minute, writes "date time"
 * into the activity's startDateTime field and checks it against two bounds. The lower bound is the
 * previous task's vehicle-reached time, taken from the fetched booking details when the network is
 * available and from the selected list item otherwise. The upper bound is endMillis, read from the
 * endDateTime field on first use. All state lives in activity fields reached through the date-set
 * and click listeners, and the click listener's shared format parses both the previous time and
 * the new text.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.TimePickerDialog;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.toast.CustomToast;

class EndTaskTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final EndTaskDateSetListener dateSetListener;
    EndTaskTimeSetListener(EndTaskDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
    }
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        String tempHour = "09",tempMin = "09";
        // Pads single digits with a leading zero, so hour 7 gives "07" and hour 14 stays "14". The
        // "09" starting values are always replaced.
        tempHour = (hour == 0)?"00":(hour == 1)?"01":(hour == 2)?"02":(hour == 3)?"03":(hour == 4)?"04":(hour == 5)?"05":(hour == 6)?"06":(hour == 7)?"07":(hour == 8)?"08":(hour == 9)?"09":String.valueOf(hour);
        tempMin = (min == 0)?"00":(min == 1)?"01":(min == 2)?"02":(min == 3)?"03":(min == 4)?"04":(min == 5)?"05":(min == 6)?"06":(min == 7)?"07":(min == 8)?"08":(min == 9)?"09":String.valueOf(min);
        String lastTaskDateTime;
        // When online, the first booking-task detail is read, so that list needs at least one
        // entry. When offline, selectedItem must be set.
        if (AppUtils.isNetworkAvailable(dateSetListener.clickListener.activity))
            lastTaskDateTime = dateSetListener.clickListener.activity.bookingTask.getBookingTaskDetails().get(0).getVehicleReachedLocationDateTime();
        else
            lastTaskDateTime = dateSetListener.clickListener.activity.selectedItem.getVehicleReachedLocationDateTime();
        // stays null when the last task time cannot be parsed
        Long lastTaskTimeInMillis = null;
        // A parse failure here only shows a toast. The new value is still written and checked
        // below.
        try{
            Date d = dateSetListener.clickListener.dateFormat.parse(lastTaskDateTime);
            lastTaskTimeInMillis = d.getTime();
        }catch (Exception ex){
            CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(),dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time),Toast.LENGTH_LONG, CustomToast.defaultStyle,true).show();

            ex.printStackTrace();
        }
        // The field shows the date text from the date picker followed by the padded time, for
        // example the date then " 09:05".
        dateSetListener.clickListener.activity.startTimeText = tempHour + ":"+tempMin;
        dateSetListener.clickListener.activity.startDateTime.setText(dateSetListener.clickListener.activity.startDateText + " " +dateSetListener.clickListener.activity.startTimeText);
        // Reading back the trimmed field text gives the exact string that the shared format parses
        // next.
        dateSetListener.clickListener.activity.startDateTimeText = dateSetListener.clickListener.activity.startDateTime.getText().toString().trim();
        Log.d("TAG_kkkkk", dateSetListener.clickListener.activity.startDateTimeText);
        try {
            // If this parse throws, the outer catch only prints the trace. startDate and
            // startMillis keep their earlier values, and no toast is shown.
            dateSetListener.clickListener.activity.startDate = dateSetListener.clickListener.dateFormat.parse(dateSetListener.clickListener.activity.startDateTimeText);
            dateSetListener.clickListener.activity.startMillis = dateSetListener.clickListener.activity.startDate.getTime();
            Log.d("TAG_Aaaa", String.valueOf(dateSetListener.clickListener.activity.startMillis));
            // A leaving time before the previous task's time is rejected and the field is cleared.
            // With no readable previous time (null) only the end-time check below applies.
            if(lastTaskTimeInMillis != null && lastTaskTimeInMillis > dateSetListener.clickListener.activity.startMillis){
                // Only the visible field is emptied. The stored text and millisecond fields are
                // not changed here.
                dateSetListener.clickListener.activity.startDateTime.setText("");
                CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(),dateSetListener.clickListener.activity.getString(R.string.leaving_time_validation),Toast.LENGTH_LONG, CustomToast.defaultStyle,true).show();
            }
            else {
                try {
                    // An endMillis of 0 means the end time has not been read yet. It is then
                    // parsed from endDateTime and stored, so later picks compare against the
                    // stored value.
                    if(dateSetListener.clickListener.activity.endMillis != 0) {
                        // A start later than the end only shows a warning, and the field keeps the
                        // chosen value.
                        if (dateSetListener.clickListener.activity.startMillis > dateSetListener.clickListener.activity.endMillis)
                            CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(), dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    }
                    else {
                        // The end text is parsed with its own fixed pattern instead of the shared
                        // format.
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                        // endDateText is overwritten with the end field's current text before it
                        // is parsed.
                        dateSetListener.clickListener.activity.endDateText = dateSetListener.clickListener.activity.endDateTime.getText().toString().trim();
                        Log.d("TAG_zzzzz", dateSetListener.clickListener.activity.endDateText);
                        try {
                            // An empty or malformed end field makes parse throw. endMillis then
                            // stays 0 and the read is tried again on the next pick.
                            dateSetListener.clickListener.activity.endDate2 = dateFormat2.parse(dateSetListener.clickListener.activity.endDateText);
                            dateSetListener.clickListener.activity.endMillis = dateSetListener.clickListener.activity.endDate2.getTime();
                            if (dateSetListener.clickListener.activity.startMillis > dateSetListener.clickListener.activity.endMillis)
                                CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(), dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception ex){
                    // Any other failure in the end-time check shows the invalid date-time toast.
                    CustomToast.makeCustomToast(dateSetListener.clickListener.activity.getApplicationContext(),dateSetListener.clickListener.activity.getString(R.string.select_valid_date_time),Toast.LENGTH_LONG, CustomToast.defaultStyle,true).show();

                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex){
            // Reached when the built start text does not parse. Only the stack trace is printed.
            ex.printStackTrace();
        }
    }
}
