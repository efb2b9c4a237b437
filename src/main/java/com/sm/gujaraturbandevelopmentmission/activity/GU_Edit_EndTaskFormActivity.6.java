package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import n0.k_2;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import t0.g_2;

import com.sm.bluebrigade.R;
import api.model.BookingResponse;
import api.model.BookingTask;
import app.config2.LocationTracker;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.adapter.TaskPhotoAdapter;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

/**
 * Screen for editing the finish details of a booking task. It loads the images already saved on
 * the "Finish" screen and resubmits the finish data.
 */
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks
{
    ImageView imageView;
    BookingTask bookingTask;
    BookingResponse bookingResponse;
    List<BookingTask> bookingList;
    EditText reachedParkingOdometerEdit, returnLocationOdometerEdit, returnLocationTimeEdit, reachedParkingTimeEdit,
            jettingFinishMeterEdit, suctionPumpFinishMeterEdit, totalDrainageLineEdit, drainageLine150to300Edit,
            drainageLine301to600Edit, drainageLine601to900Edit, drainageLine901to1200Edit, jettingSystemEdit,
            suctionSystemEdit, suctionHoseEdit, jettingHoseEdit, deChockingNozzleEdit, flatNozzleEdit, bombNozzleEdit,
            finishAddressEdit, finishLatitudeEdit, finishLongitudeEdit, cleanMachineHoleEdit, finishRemarksEdit;
    RecyclerView finishImagesRecycler;
    LocationTracker locationTracker;
    long timestamp;
    String jettingStartTime = "", suctionStartTime = "", totalJettingUsageTime = "", totalSuctionPumpUsageTime = "";
    ArrayList<File> taskImages = new ArrayList<>();
    String shift, lunchStartTime;
    String lunchEndTime;
    ArrayList<File> finishImageFiles;
    ArrayList<String> finishImageIds, finishBookingIds, finishBookingNos;
    /**
     * Fetches the booking for this task and fills the horizontal recycler with its "Finish"
     * images. Results arrive asynchronously in the callback.
     */
    public void loadFinishImages()
    {
        try
        {
            // StartDate and EndDate are the same value, so the query covers one day. It is
            // narrowed by BookingID, and the other filters are sent empty.
            o0.a_2.b(ServerUrls.primaryUrl + "Booking/getVehicleBookingForApp").s("BookingID",bookingTask.e())
                    .s("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .s("ClientID",AppPreferences.getString(ProfileKeys.clientId))
                    .s("VehicleUserID",AppPreferences.getString(ProfileKeys.userId))
                    .s("ScreenName","Finish")
                    .s("StartDate",bookingTask.c())
                    .s("EndDate",bookingTask.c())
                    .s("UserID","")
                    .s("UserTypeID", "")
                    .s("UserType","")
                    .s("BookingTypeID","")
                    .s("BookingNo","")
                    .s("ZoneID","")
                    .s("DistrictID","")
                    .s("MuncipalityID","")
                    .s("WardID","")
                    .s("Priority","")
                    .s("BookingStatus","")
                    .w("test").v(p0.e_2.IMMEDIATE).u()
                    .q(new g_2()
                    {
                        @Override
                        public void a(r0.a_2 error)
                        {
                            Log.d("Data",""+error);
                        }

                        @Override
                        public void b(JSONObject object)
                        {
                            try
                            {
                                // Only status "1" with the exact message "Success." updates the
                                // list. Any other reply, or a request error, leaves the recycler
                                // unchanged.
                                if (object.getString("status").equals("1"))
                                {
                                    if (object.getString("message").equals("Success."))
                                    {
                                        // The four lists are cleared and filled together so that
                                        // the same index describes the same image in each.
                                        // TaskPhotoAdapter receives them as parallel lists. They
                                        // must be created before this callback runs.
                                        finishImageFiles.clear();
                                        finishImageIds.clear();
                                        finishBookingIds.clear();
                                        finishBookingNos.clear();

                                        // Only the first booking and its first detail entry are
                                        // read. An empty list throws, and the catch below swallows
                                        // the error, so the recycler keeps whatever it showed
                                        // before.
                                        bookingResponse = new e4.e_2().i(object.toString(),BookingResponse.class);
                                        bookingList = bookingResponse.a();
                                        if(bookingList.get(0).h().get(0).E() == null)
                                        {
                                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                                            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            finishImagesRecycler.setLayoutManager(llm);
                                            finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                            finishImagesRecycler.setAdapter(null);
                                        }
                                        else
                                        {
                                            // Only the images taken on the "Finish" screen are shown
                                            for (int i = 0; i<bookingList.get(0).h().get(0).E().size(); i++)
                                            {
                                                if(bookingList.get(0).h().get(0).E().get(i).c().equals("Finish"))
                                                {
                                                    // The server path is appended directly to
                                                    // secondaryUrl, with no separator added here.
                                                    File imageFile = new File(ServerUrls.secondaryUrl+bookingList.get(0).h().get(0).E().get(i).b());
                                                    finishImageFiles.add(imageFile);
                                                    finishImageIds.add(String.valueOf(bookingList.get(0).h().get(0).E().get(i).a()));
                                                    // The booking id and number are added once per
                                                    // image, so they repeat for every entry and keep all
                                                    // four lists the same length.
                                                    finishBookingIds.add(bookingTask.e());
                                                    finishBookingNos.add(bookingTask.f());
                                                }
                                            }
                                            // If no image is tagged "Finish", the adapter is set
                                            // to null so images from an earlier load are not left
                                            // on screen.
                                            if(finishImageFiles.size() != 0)
                                            {
                                                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                                                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                finishImagesRecycler.setLayoutManager(llm);
                                                finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                                finishImagesRecycler.setAdapter(new TaskPhotoAdapter(GU_Edit_EndTaskFormActivity.this,finishImageFiles,finishImageIds,finishBookingIds,finishBookingNos,"Finish"));
                                            }
                                            else
                                            {
                                                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                                                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                finishImagesRecycler.setLayoutManager(llm);
                                                finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                                finishImagesRecycler.setAdapter(null);
                                            }
                                        }
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        catch (Exception e)
        {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }
    /**
     * Returns true when d2 equals d1 or falls after it, so a zero-length interval such as 01:00 to
     * 01:00 is accepted.
     */
    boolean isEndNotBeforeStart(Date d1, Date d2)
    {
        boolean f = true;
        if (d2.before(d1))
        {
            f = false;
        }
        return f;
    }
    /**
     * Validates the lunch interval, then posts all finish fields and task images in a single
     * request.
     */
    void submitFinishBooking()
    {
        try
        {
            // Lunch times are checked only when both of them are filled in
            boolean f;
            // If either lunch time is blank, both are cleared and the check is skipped, so the
            // server never receives only one half of the pair. Both fields must be non-null, or
            // the exception handler at the end of this method catches the failure and nothing is
            // sent.
            if (lunchStartTime.equals("")) {
                f = true;
                lunchStartTime = "";
                lunchEndTime = "";
            } else if (!lunchEndTime.equals("")) {
                // The "hh:mm" pattern is a 12-hour clock with no AM/PM, so both times are read as
                // the same morning. For example, 01:00 to 01:30 passes and 01:30 to 01:00 is
                // rejected.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                Date d1 = sdf.parse(lunchStartTime);
                Date d2 = sdf.parse(lunchEndTime);
                if (isEndNotBeforeStart(d1, d2)) {
                    f = true;
                } else {
                    f = false;
                    // When the end is before the start, only the toast is shown and no request is
                    // made.
                    n4.a_2.a(getApplicationContext(),getString(R.string.lunch_time_validation),1, n4.a_2.a,true).show();
                }
            } else {
                f = true;
                lunchStartTime = "";
                lunchEndTime = "";
            }
            if (f) {
                // The progress indicator is shown only once validation passes. Every callback path
                // below dismisses it.
                AppUtils.showProgress(this);
                // Files in taskImages are sent alongside the text fields. The fixed values "App"
                // and "true" mark this submission as an update made from the app.
                o0.a_2.c(ServerUrls.primaryUrl + "Booking/setFinishBooking")
                        .t("BookingTaskDetailID", bookingTask.i())
                        .t("BookingID", bookingTask.e())
                        .t("VehicleReturnLocationTime", returnLocationTimeEdit.getText().toString())
                        .t("VehicleReturnLocationOdometer", returnLocationOdometerEdit.getText().toString())
                        .t("VehicleReachedParkingTime", reachedParkingTimeEdit.getText().toString())
                        .t("VehicleReachedParkingOdometer", reachedParkingOdometerEdit.getText().toString())
                        .t("JettingFinishMeterReading", jettingFinishMeterEdit.getText().toString())
                        .t("SuctionPumpFinishMeterReading", suctionPumpFinishMeterEdit.getText().toString().trim())
                        .t("TotalNoOfDranageLine", totalDrainageLineEdit.getText().toString().trim())
                        .t("DrainageLine150to300mmDiaMeter", drainageLine150to300Edit.getText().toString().trim())
                        .t("DrainageLine301to600mmDiaMeter", drainageLine301to600Edit.getText().toString().trim())
                        .t("DrainageLine601to900mmDiaMeter", drainageLine601to900Edit.getText().toString().trim())
                        .t("DrainageLine901to1200mmDiaMeter", drainageLine901to1200Edit.getText().toString().trim())
                        .t("JettingSystem", jettingSystemEdit.getText().toString().trim())
                        .t("SuctionSystem", suctionSystemEdit.getText().toString().trim())
                        .t("SuctionHose5Diameter3MeterLong", suctionHoseEdit.getText().toString().trim())
                        .t("JettingHose32Diameter120MeterLong", jettingHoseEdit.getText().toString())
                        .t("JettingNozzleDeChockingNozzle", deChockingNozzleEdit.getText().toString())
                        .t("DeSiltingNozzleFlatNozzle", flatNozzleEdit.getText().toString().trim())
                        .t("BalanceNozzleBombNozzle", bombNozzleEdit.getText().toString().trim())
                        .t("BookingFinishLatitude", finishLatitudeEdit.getText().toString().trim())
                        .t("BookingFinishLongitude", finishLongitudeEdit.getText().toString().trim())
                        .t("BookingFinishAddress", finishAddressEdit.getText().toString().trim())
                        .t("Shift", shift)
                        .t("TotalJettingUsageTime", totalJettingUsageTime)
                        .t("TotalSuctionPumpUsageTime", totalSuctionPumpUsageTime)
                        .t("BookingEndDataEntryByType", "")
                        .t("BookingEndDataUpdateByType", "App")
                        .t("IsUpdateSecondTime", "true")
                        .t("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .t("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .t("BookingNo", bookingTask.f())
                        .t("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .t("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .t("NoOfCleanMachineHole", cleanMachineHoleEdit.getText().toString().trim())
                        .t("BookingFinishRemarks", finishRemarksEdit.getText().toString().trim())
                        .q("TaskImages", this.taskImages)
                        .t("LunchStartTime", this.lunchStartTime)
                        .t("LunchEndTime", this.lunchEndTime)
                        .x("test")
                        .w(p0.e_2.IMMEDIATE)
                        .v()
                        .q(new g_2() {
                            @Override
                            public void a(r0.a_2 error) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                            }

                            @Override
                            public void b(JSONObject object) {
                                try {
                                    AppUtils.dismissProgress();
                                    // Success requires both status "1" and the exact message
                                    // "Successfully Finished.". Any other reply shows the
                                    // not_finish alert.
                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Finished.")) {
                                            k_2 dialog = new k_2(GU_Edit_EndTaskFormActivity.this, 2);
                                            dialog.E(GU_Edit_EndTaskFormActivity.this.getString(R.string.success));
                                            dialog.y(GU_Edit_EndTaskFormActivity.this.getString(R.string.update_success));
                                            // The dialog cannot be cancelled, so the only way out
                                            // is the button, which opens the dashboard.
                                            dialog.setCancelable(false);
                                            dialog.x(GU_Edit_EndTaskFormActivity.this.getString(R.string.okay));
                                            dialog.w(new k_2.c_2() {
                                                @Override
                                                public void a(k_2 dialog) {
                                                    dialog.j();
                                                    Intent intent = new Intent(GU_Edit_EndTaskFormActivity.this.getApplicationContext(), GU_DashboardActivity.class);
                                                    // 536870912 is Intent.FLAG_ACTIVITY_SINGLE_TOP. An
                                                    // existing dashboard instance at the top of the
                                                    // stack is reused rather than stacked again.
                                                    intent.setFlags(536870912);
                                                    GU_Edit_EndTaskFormActivity.this.startActivity(intent);
                                                }
                                            });
                                            dialog.show();
                                            // This return stops the success path from falling
                                            // through to the failure alert below.
                                            return;
                                        }
                                        AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.not_finish));
                                        return;
                                    }
                                    AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.not_finish));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A failure while handling the reply dismisses the progress
                                    // again and shows no alert.
                                    AppUtils.dismissProgress();
                                }
                            }
                        });
            }
        } catch (Exception e2) {
            // An unparsable lunch time lands here. Nothing is submitted and no message is shown.
            AppUtils.dismissProgress();
            e2.printStackTrace();
        }
    }
    /**
     * Reads the active network from ConnectivityManager. A request is made only when a network
     * exists and is connected; otherwise a short toast is shown.
     */
    void submitIfNetworkAvailable(boolean isInternetPresent) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
            submitFinishBooking();
            return;
        }
        Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", 0).show();
    }
}
