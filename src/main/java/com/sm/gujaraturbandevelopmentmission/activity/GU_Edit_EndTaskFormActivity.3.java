package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import app.toast.CustomToast;
import pub.devrel.easypermissions.EasyPermissions;
import api.model.BookingTask;
import api.model.BookingTaskDetail;
import app.config2.ServerUrls;

/**
 * Screen for editing the end-of-task form of a booking task. It validates the readings entered
 * against the task detail in selectedItem before finishing the task.
 */
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    BookingTask bookingTask;

    EditText parkingOdometer, leavingOdometer, leavingTime, jettingFinishReading, suctionFinishReading, drainageLineCount, drainageLine1, drainageLine2, drainageLine3, drainageLine4;
    EditText jettingSystem, suctionSystem, suctionHose, jettingHose, jettingNozzle, deSiltingNozzle, balanceNozzle;

    long startMillis, endMillis;

    DatabaseHelper imageCompressor;

    String statusText = "";
    String jettingDiff = "", suctionDiff = "";

    ArrayList<File> extraImageFiles = new ArrayList<>();

    String shift;
    String shiftId;

    BookingTaskDetail selectedItem;

    ArrayList<File> imageFiles;

    /**
     * Validates the form and then either shows a confirmation dialog (when online) or calls
     * submitFinishTask directly (when offline). Only the first failing check in the opening chain
     * shows its toast.
     */
    void submitForm() {

        // An empty isEnd marks a failed jetting check. Those checks do not return, so the later
        // suction, odometer and drainage checks still run and can show their own toasts, but the
        // dialog or submit at the end is skipped.
        String isEnd = "True";
        // Cleared on every call so that tapping submit again does not add the same files a second
        // time.
        extraImageFiles.clear();

        // Fields are checked in this order, so the user fixes one missing value per attempt. Blank
        // means empty after trimming.
        if (leavingOdometer.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_odometer_of_vehicle_leaving_work_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (parkingOdometer.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_odometer_reaching_parking_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (shift.equals("")) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_shift), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (drainageLineCount.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_total_number_of_drainage_line), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (imageFiles.size() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.upload_multiple_images2), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (leavingTime.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_vehicle_leaving_work_location_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (jettingSystem.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_system), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (suctionSystem.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_suction_system), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (suctionHose.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_suction_hose_5_diameter_3_meter_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (jettingHose.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_hose_32_m_m_dia_120_m_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (jettingNozzle.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_nozzle_de_chocking_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (deSiltingNozzle.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_de_silting_nozzle_flat_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

        } else if (balanceNozzle.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_balance_nozzle_bomb_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();


        } else if (Integer.parseInt(selectedItem.getVehicleReachedLocationOdometer()) < Integer.parseInt(leavingOdometer.getText().toString())) {


            // Reached only when the odometer recorded on arrival is strictly below the leaving
            // odometer; equal readings fall through to the greter_meter toast. Any parse error in
            // the jetting block is printed and ignored, and flow goes on to the suction block.
            try {
                // The jetting finish reading is optional. When it is blank, no jetting difference
                // is computed and isEnd stays set.
                if (jettingFinishReading.getText().toString().trim().length() != 0) {

                    String jetTime = selectedItem.getJettingStartMeterReading();
                    // A blank start reading counts as 0:0, so any finish reading above 0:00
                    // passes.
                    if (TextUtils.isEmpty(jetTime))
                        jetTime = "0:0";

                    String jet = jetTime.split(":")[0];

                    int hourS = Integer.parseInt(jet);
                    int minuteS = 0;

                    // A reading without a minute part, such as "5", throws an index error here and
                    // keeps minutes at 0.
                    try {
                        minuteS = Integer.parseInt(jetTime.split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A non-blank finish reading must be in hours:minutes form, or it is rejected.
                    if (jettingFinishReading.getText().toString().contains(":")) {
                        String jetTime2 = jettingFinishReading.getText().toString().trim();

                        String jet2 = jetTime2.split(":")[0];

                        int hourEnd = Integer.parseInt(jet2);

                        int minuteEnd = 0;
                        try {
                            minuteEnd = Integer.parseInt(jetTime2.split(":")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Within the same hour the finish minutes must be strictly greater. For
                        // example, start 2:10 and finish 2:45 give "0:35", while 2:10 and 2:10 are
                        // rejected.
                        if (hourS == hourEnd) {

                            if (minuteEnd > minuteS)
                                jettingDiff = "0:" + String.valueOf(minuteEnd - minuteS);
                            else {
                                isEnd = "";
                                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            }

                        } else if (hourS < hourEnd) {

                            // Hours and minutes are subtracted separately. For example, start 2:10
                            // and finish 4:30 give "2:20".
                            jettingDiff = String.valueOf((hourEnd - hourS)) + ":" + String.valueOf((minuteEnd - minuteS));

                        } else {
                            isEnd = "";
                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        }

                    } else {
                        isEnd = "";
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_jump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike the jetting block, every failed check from here on returns at once, so
            // nothing after it runs.
            try {
                // within the same hour the later checks report the suction meter message
                boolean sameSuctionHour = false;
                // The suction finish reading is optional. When it is blank, only the odometer and
                // drainage checks below apply.
                if (suctionFinishReading.getText().toString().trim().length() != 0) {

                    // A blank start reading counts as 0:0, the same as for jetting.
                    String jetTime = selectedItem.getSuctionPumpStartMeterReading();
                    if (TextUtils.isEmpty(jetTime))
                        jetTime = "0:0";

                    String jet = jetTime.split(":")[0];

                    int hourS = Integer.parseInt(jet);

                    int minuteS = 0;
                    try {
                        minuteS = Integer.parseInt(jetTime.split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A suction finish reading without ':' stops submission with its own message.
                    if (!suctionFinishReading.getText().toString().contains(":")) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_suction_pump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        return;
                    } else {
                        String jetTime2 = suctionFinishReading.getText().toString().trim();

                        String jet2 = jetTime2.split(":")[0];

                        int hourEnd = Integer.parseInt(jet2);

                        int minuteEnd = 0;
                        try {
                            minuteEnd = Integer.parseInt(jetTime2.split(":")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (hourS == hourEnd) {

                            if (minuteEnd > minuteS) {
                                suctionDiff = "0:" + String.valueOf(minuteEnd - minuteS);
                                sameSuctionHour = true;
                            } else {
                                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                return;
                            }
                        } else if (hourS < hourEnd)
                            suctionDiff = String.valueOf((hourEnd - hourS)) + ":" + String.valueOf((minuteEnd - minuteS));
                        else {
                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            return;
                        }
                    }

                    // The leaving odometer must be strictly below the parking odometer. Both are
                    // parsed as int, so non-numeric text throws and is caught at the end of this
                    // block.
                    if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {
                    } else {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(sameSuctionHour ? R.string.greter_suction_meter : R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        return;
                    }
                } else {
                    if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {
                    } else {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        return;
                    }
                }

                // At least one of the four drainage line fields must be filled in.
                if (drainageLine1.getText().toString().trim().length() == 0 && drainageLine2.getText().toString().trim().length() == 0 && drainageLine3.getText().toString().trim().length() == 0 && drainageLine4.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(sameSuctionHour ? R.string.greter_suction_meter : R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    return;
                }

                // An endMillis of 0 means no end time was picked, so the start/end order check is
                // skipped. Otherwise the start must not be after the end.
                if (endMillis == 0) {

                    // collect the images whose path sorts before the server URL
                    for (int i = 0; i < imageFiles.size(); i++) {

                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0)
                            extraImageFiles.add(imageFiles.get(i));
                    }

                    // The else binds to the inner if. When isEnd is empty, neither the dialog nor
                    // submitFinishTask runs.
                    if (!isEnd.equals(""))
                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {
                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                            dialog.setContentView(R.layout.common_dialog);
                            // Full width, with height sized to the content.
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            // Not cancelable, so only the two buttons close the dialog.
                            dialog.setCancelable(false);
                            // Transparent window background so that only the layout's own drawing
                            // shows around the content.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            final TextView txtLable = (TextView) dialog.findViewById(R.id.txtLable);
                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                            TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
                            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

                            txtLable.setText(getString(R.string.finish));
                            tvMessage.setText(getString(R.string.sure_update));

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming only dismisses the dialog and re-enables the
                                    // buttons.
                                    setButtonsEnabled(true);
                                }
                            });

                            txtNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else
                            submitFinishTask();
                } else if (startMillis <= endMillis) {

                    // collect the images whose path sorts before the server URL
                    for (int i = 0; i < imageFiles.size(); i++) {

                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0)
                            extraImageFiles.add(imageFiles.get(i));
                    }

                    // Same rule as above: when isEnd is empty, nothing is submitted and no dialog
                    // appears.
                    if (!isEnd.equals(""))
                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {
                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                            dialog.setContentView(R.layout.common_dialog);
                            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            final TextView txtLable = (TextView) dialog.findViewById(R.id.txtLable);
                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                            TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
                            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

                            txtLable.setText(getString(R.string.finish));
                            tvMessage.setText(getString(R.string.sure_update));

                            tvOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    setButtonsEnabled(true);
                                }
                            });

                            txtNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        } else
                            submitFinishTask();
                } else
                    CustomToast.makeCustomToast(getApplicationContext(), getString(sameSuctionHour ? R.string.greter_suction_meter : R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
    }
}
