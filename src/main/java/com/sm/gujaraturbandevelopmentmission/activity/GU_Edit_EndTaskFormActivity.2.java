package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.b_2;

import com.sm.bluebrigade.R;
import t0.JsonObjectListener;
import t0.JsonArrayListener;
import r0.ApiError;
import e4.JsonParser;
import app.toast.CustomToast;
import app.keys.KeyFactory;
import p0.RequestPriority;
import app.config2.ServerUrls;
import app.adapter.TaskPhotoAdapter;
import app.adapter.TaskPhotoPickerAdapter;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import api.model.BookingTask;
import api.model.BookingTaskDetail;

/**
 * Screen for editing the end-task form of a BookingTask. It fills the fields, keeps the finish
 * photos in parallel lists, and can replace the end date-time with the ignition-off time returned
 * by the server.
 */
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements b_2.a_2 {

    File imageFile;
    BookingTask bookingTask;
    TextView dateErrorText;
    EditText parkingOdometerInput, returnOdometerInput, endDateInput, endDateTime, inputField5, inputField6;
    EditText totalDrainage, drainage150, drainage301, drainage601, drainage901;
    EditText cleanMachineHoleEdit, mortarInput, suctionHydraInput, infraRedInput, sandJetInput, sigPointHolder, gpsLateInput;
    EditText shiftType, currentAddressEdit, finishLatitude, finishLongitudeInput, airPressureInput;
    EditText distanceInput, lunchStartTimeInput, lunchLaterInput;
    Date startDate, endDate1;
    long startTimeInMillis, endTimeInMillis;
    DatabaseHelper db;
    AutoCompleteTextView purposeDropdown;
    RecyclerView recyclerView;
    String shiftLunchStart = "", shiftLunchEnd = "";
    String originalDate, endTimeOb, startDateTimeText, endDateTimeText, shift, shiftLunchStartTime, shiftLunchEndTime;
    BookingTaskDetail selectedItem;
    ArrayList<File> imageFiles;
    ArrayList<String> imageIds;
    ArrayList<String> imageNames;
    ArrayList<String> bookingIds;
    ArrayList<String> bookingName;
    String dateTime;

    /**
     * Compares the end date-time in endDateTime with the start, reading both with the pattern
     * dd-MM-yyyy HH:mm. It only warns. An end earlier than the start shows a toast, and nothing is
     * cleared or returned. An end text that does not parse is caught below and shows no warning at
     * all.
     */
    void validateEndDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        endDateTimeText = endDateTime.getText().toString().trim();
        Log.d("TAG_zzzzz", endDateTimeText);
        try {
            endDate1 = sdf.parse(endDateTimeText);
            endTimeInMillis = endDate1.getTime();

            Log.d("TAG_Bbbb", String.valueOf(endTimeInMillis));
            // startTimeInMillis also marks whether the start has been read. While it is 0, the
            // start is parsed from endDateInput. Once it holds a value, later edits to
            // endDateInput are not read again here. If the start text does not parse, it stays 0
            // and any parsed end after the epoch passes the check.
            if (startTimeInMillis == 0) {
                startDateTimeText = endDateInput.getText().toString().trim();
                Log.d("TAG_kkkkk", startDateTimeText);
                try {
                    startDate = sdf.parse(startDateTimeText);
                    startTimeInMillis = startDate.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (startTimeInMillis <= endTimeInMillis) {
                    return;
                }
                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                        getString(R.string.select_valid_date_time), Toast.LENGTH_LONG,
                        CustomToast.defaultStyle, true);
                toast.show();
            } else if (startTimeInMillis <= endTimeInMillis) {
                return;
            } else {
                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                        getString(R.string.select_valid_date_time), Toast.LENGTH_LONG,
                        CustomToast.defaultStyle, true);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops one attachment and rebuilds the list view with a new layout manager and
     * TaskPhotoPickerAdapter rather than updating the existing adapter.
     */
    public void removeAttachment(int t) {
        // The four lists are parallel, so index t must name the same attachment in each and the
        // removals must happen together. An index past the end throws IndexOutOfBoundsException.
        // imageIds is not touched here.
        imageFiles.remove(t);
        imageNames.remove(t);
        bookingIds.remove(t);
        bookingName.remove(t);

        if (imageFiles == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.C2(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(null);
        } else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.C2(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            TaskPhotoPickerAdapter adapters = new TaskPhotoPickerAdapter(this, imageFiles, imageNames, bookingIds, bookingName, "Finish");
            recyclerView.setAdapter(adapters);
        }
    }

    /**
     * Fills dateTime asynchronously from a public time service. Until a callback runs, dateTime
     * keeps its previous value, which is null at first. Any error, or a reply without a "datetime"
     * string, falls back to the device time from AppUtils.
     */
    void fetchServerTime() {
        KeyFactory.createFirstKey("http://worldtimeapi.org/api/timezone/Asia/Kolkata")
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .setListener(new JsonObjectListener() {
                    @Override
                    public void onError(final ApiError error) {
                        dateTime = AppUtils.getCurrentDateTimeMillis();
                        Log.d("Data", error + "");
                    }

                    @Override
                    public void onSuccess(final JSONObject response) {
                        try {
                            dateTime = response.getString("datetime");

                        } catch (Exception e) {
                            dateTime = AppUtils.getCurrentDateTimeMillis();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the form's end date-time, the status "off", the first detail's vehicle number and a
     * toleranceTime of "60". When a time comes back, it replaces the end field. The progress
     * dialog opened here is dismissed in the listener callbacks and in the catch below.
     */
    void fetchIgnitionTime() {
        AppUtils.showProgress(GU_Edit_EndTaskFormActivity.this);
        try {
            SimpleDateFormat dbInputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String dateEndTime = endDateTime.getText().toString();

            // Parse the formatted date string
            Date parsedDate = dbInputFormat.parse(dateEndTime + ":00");

            // Get the formatted date string
            SimpleDateFormat dbOutputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String inputDate = dbOutputFormat.format(parsedDate);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ignitionStatus", "off");
            jsonObject.put("dateTime", inputDate);
            // Only the first booking detail is used. An empty detail list throws here and lands in
            // the catch below, which writes the same fallback end value.
            jsonObject.put("deviceName", bookingTask.getBookingTaskDetails().get(0).getVehicleNo());
            jsonObject.put("toleranceTime", "60");

            // The listener methods run after this method has returned, so the catch at the bottom
            // covers only the local parsing and the building of the request body, not failures
            // reported by the request itself.
            KeyFactory.createSecondKey(ServerUrls.tertiaryUrl)
                    .setBody(jsonObject)
                    .setTag("test")
                    .setPriority(RequestPriority.MEDIUM)
                    .build()
                    .setListener(new JsonArrayListener() {
                        @Override
                        public void onError(final ApiError error) {
                            AppUtils.dismissProgress();
                            dateErrorText.setVisibility(View.GONE);
                            // On a failed request the field falls back to originalDate and
                            // endTimeOb joined by a single space, and is then checked again.
                            endDateTime.setText(originalDate + " " + endTimeOb);
                            validateEndDateTime();
                            Log.d("error", error.toString());
                        }

                        @Override
                        public void onSuccess(final JSONArray response) {
                            try {
                                // Only the first element of the array is read. A "msg" of exactly
                                // "success" means "time" is parsed as yyyy-MM-dd HH:mm:ss and
                                // shown in the form's pattern with the seconds dropped, so
                                // 18:30:45 becomes 18:30. dateErrorText is made visible only on
                                // this path.
                                if (String.valueOf(response.getJSONObject(0).get("msg")).equals("success")) {
                                    String resDate = String.valueOf(response.getJSONObject(0).get("time"));
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = inputFormat.parse(resDate);

                                    // Render the date to a different format
                                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    String formattedDate = outputFormat.format(date);
                                    endDateTime.setText(formattedDate);
                                    dateErrorText.setVisibility(View.VISIBLE);
                                } else {
                                    dateErrorText.setVisibility(View.GONE);
                                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.ignition_time_not_found), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                    endDateTime.setText(originalDate + " " + endTimeOb);
                                }
                                // Runs after both branches, so the start and end check sees
                                // whichever end value was just written.
                                validateEndDateTime();
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }
                            AppUtils.dismissProgress();
                        }
                    });

        } catch (Exception e) {
            AppUtils.dismissProgress();
            endDateTime.setText(originalDate + " " + endTimeOb);
            validateEndDateTime();
            e.printStackTrace();
        }
    }

    void checkNetworkAndFetch(boolean needToToast) {
        // Requests the ignition-off time only while a network connection is up
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // All three checks must pass. Otherwise a short toast is shown, and the end field and
        // progress dialog are left untouched.
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            fetchIgnitionTime();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from one of two sources, chosen by the network state at call time. Online, it
     * uses the first detail of bookingTask with server images. Offline, it uses the
     * BookingTaskDetail passed as JSON in the "Data2" extra, with images from the local database.
     * A null or empty value sets its field to "", so earlier text is always replaced.
     */
    void populateFields() {
        boolean isOnline = AppUtils.isNetworkAvailable(this);
        // One try wraps the whole fill. The first exception, for example from an empty detail
        // list, stops it and leaves every later field with its previous text.
        try {
            if (isOnline) {
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationOdometer())) {
                    returnOdometerInput.setText("");

                } else {
                    returnOdometerInput.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationOdometer());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingOdometer())) {
                    parkingOdometerInput.setText("");

                } else {
                    parkingOdometerInput.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingOdometer());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getInputField5())) {
                    inputField5.setText("");

                } else {
                    inputField5.setText(bookingTask.getBookingTaskDetails().get(0).getInputField5());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getInputField6())) {
                    inputField6.setText("");

                } else {
                    inputField6.setText(bookingTask.getBookingTaskDetails().get(0).getInputField6());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine150to300mmDiaMeter())) {
                    drainage150.setText("");

                } else {
                    drainage150.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine150to300mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine301to600mmDiaMeter())) {
                    drainage301.setText("");

                } else {
                    drainage301.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine301to600mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine601to900mmDiaMeter())) {
                    drainage601.setText("");

                } else {
                    drainage601.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine601to900mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine901to1200mmDiaMeter())) {
                    drainage901.setText("");

                } else {
                    drainage901.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine901to1200mmDiaMeter());

                }
                // purposeDropdown is set only when a shift exists. With no shift it keeps whatever
                // text it already had, while shift and shiftType are cleared.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getShift())) {
                    shiftType.setText("");
                    shift = "";

                } else {
                    shiftType.setText(bookingTask.getBookingTaskDetails().get(0).getShift());
                    shift = bookingTask.getBookingTaskDetails().get(0).getShift();
                    purposeDropdown.setText(bookingTask.getBookingTaskDetails().get(0).getShift());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getTotalNoOfDranageLine())) {
                    totalDrainage.setText("");

                } else {
                    totalDrainage.setText(bookingTask.getBookingTaskDetails().get(0).getTotalNoOfDranageLine());

                }
                // validateEndDateTime later reads endDateInput as the start and endDateTime as the
                // end, so these values must follow dd-MM-yyyy HH:mm for that check to apply.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationTime())) {
                    endDateInput.setText("");
                } else {
                    endDateInput.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationTime());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingTime())) {
                    endDateTime.setText("");
                } else {
                    endDateTime.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingTime());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLatitude())) {
                    finishLatitude.setText("");
                } else {
                    finishLatitude.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLatitude());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLongitude())) {
                    finishLongitudeInput.setText("");
                } else {
                    finishLongitudeInput.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLongitude());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishAddress())) {
                    currentAddressEdit.setText("");
                } else {
                    currentAddressEdit.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishAddress());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingSystem())) {
                    cleanMachineHoleEdit.setText("");
                } else {
                    cleanMachineHoleEdit.setText(bookingTask.getBookingTaskDetails().get(0).getJettingSystem());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionSystem())) {
                    mortarInput.setText("");
                } else {
                    mortarInput.setText(bookingTask.getBookingTaskDetails().get(0).getSuctionSystem());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionHose5Diameter3MeterLong())) {
                    suctionHydraInput.setText("");
                } else {
                    suctionHydraInput.setText(bookingTask.getBookingTaskDetails().get(0).getSuctionHose5Diameter3MeterLong());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingHose32Diameter120MeterLong())) {
                    infraRedInput.setText("");
                } else {
                    infraRedInput.setText(bookingTask.getBookingTaskDetails().get(0).getJettingHose32Diameter120MeterLong());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingNozzleDeChockingNozzle())) {
                    sandJetInput.setText("");
                } else {
                    sandJetInput.setText(bookingTask.getBookingTaskDetails().get(0).getJettingNozzleDeChockingNozzle());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDeSiltingNozzleFlatNozzle())) {
                    sigPointHolder.setText("");
                } else {
                    sigPointHolder.setText(bookingTask.getBookingTaskDetails().get(0).getDeSiltingNozzleFlatNozzle());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBalanceNozzleBombNozzle())) {
                    gpsLateInput.setText("");
                } else {
                    gpsLateInput.setText(bookingTask.getBookingTaskDetails().get(0).getBalanceNozzleBombNozzle());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getNoOfCleanMachineHole())) {
                    airPressureInput.setText("");
                } else {
                    airPressureInput.setText(bookingTask.getBookingTaskDetails().get(0).getNoOfCleanMachineHole());
                }
                // Only images tagged "Finish" are added. Entries are appended to the member lists
                // without clearing them, so the lists must start empty for each image to show
                // once. When the image list is null, the recycler view is left unconfigured.
                if (bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail() != null) {
                    for (int i = 0; i < bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().size(); i++) {
                        if (bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImageType().equals("Finish")) {
                            // The File is built by joining secondaryUrl and the stored path as
                            // text; nothing is downloaded here.
                            imageFiles.add(new File(ServerUrls.secondaryUrl + bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImage()));
                            imageIds.add(String.valueOf(bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getBookingImageDetailId()));
                            bookingIds.add(bookingTask.getBookingIdText());
                            bookingName.add(bookingTask.getBookingNoText());
                        }
                    }
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.C2(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    // The online adapter gets imageIds. The offline picker adapter below gets
                    // imageNames instead, and removeAttachment keeps the picker adapter's lists in
                    // step.
                    TaskPhotoAdapter adapters = new TaskPhotoAdapter(this, imageFiles, imageIds, bookingIds, bookingName, "Finish");
                    recyclerView.setAdapter(adapters);

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishRemarks())) {
                    distanceInput.setText("");
                } else {
                    distanceInput.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishRemarks());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getLunchStartTime())) {
                    lunchStartTimeInput.setText("");
                    shiftLunchStartTime = "";
                } else {
                    lunchStartTimeInput.setText(bookingTask.getBookingTaskDetails().get(0).getLunchStartTime());
                    shiftLunchStartTime = bookingTask.getBookingTaskDetails().get(0).getLunchStartTime();
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getLunchEndTime())) {
                    lunchLaterInput.setText("");
                    shiftLunchEndTime = "";
                } else {
                    lunchLaterInput.setText(bookingTask.getBookingTaskDetails().get(0).getLunchEndTime());
                    shiftLunchEndTime = bookingTask.getBookingTaskDetails().get(0).getLunchEndTime();
                }

            } else {
                // selectedItem is set only on this path; the online branch leaves it as it was.
                selectedItem = new JsonParser().fromJson(getIntent().getStringExtra("Data2"), BookingTaskDetail.class);

                if (TextUtils.isEmpty(selectedItem.getVehicleReturnLocationOdometer())) {
                    returnOdometerInput.setText("");

                } else {
                    returnOdometerInput.setText(selectedItem.getVehicleReturnLocationOdometer());

                }
                if (TextUtils.isEmpty(selectedItem.getVehicleReachedParkingOdometer())) {
                    parkingOdometerInput.setText("");

                } else {
                    parkingOdometerInput.setText(selectedItem.getVehicleReachedParkingOdometer());

                }
                if (TextUtils.isEmpty(selectedItem.getInputField5())) {
                    inputField5.setText("");

                } else {
                    inputField5.setText(selectedItem.getInputField5());

                }
                if (TextUtils.isEmpty(selectedItem.getInputField6())) {
                    inputField6.setText("");

                } else {
                    inputField6.setText(selectedItem.getInputField6());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine150to300mmDiaMeter())) {
                    drainage150.setText("");

                } else {
                    drainage150.setText(selectedItem.getDrainageLine150to300mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine301to600mmDiaMeter())) {
                    drainage301.setText("");

                } else {
                    drainage301.setText(selectedItem.getDrainageLine301to600mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine601to900mmDiaMeter())) {
                    drainage601.setText("");

                } else {
                    drainage601.setText(selectedItem.getDrainageLine601to900mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine901to1200mmDiaMeter())) {
                    drainage901.setText("");

                } else {
                    drainage901.setText(selectedItem.getDrainageLine901to1200mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getShift())) {
                    shiftType.setText("");
                    shift = "";

                } else {
                    shiftType.setText(selectedItem.getShift());
                    shift = selectedItem.getShift();
                    purposeDropdown.setText(selectedItem.getShift());

                }
                if (TextUtils.isEmpty(selectedItem.getTotalNoOfDranageLine())) {
                    totalDrainage.setText("");

                } else {
                    totalDrainage.setText(selectedItem.getTotalNoOfDranageLine());

                }
                if (TextUtils.isEmpty(selectedItem.getVehicleReturnLocationTime())) {
                    endDateInput.setText("");
                } else {
                    endDateInput.setText(selectedItem.getVehicleReturnLocationTime());
                }
                if (TextUtils.isEmpty(selectedItem.getVehicleReachedParkingTime())) {
                    endDateTime.setText("");
                } else {
                    endDateTime.setText(selectedItem.getVehicleReachedParkingTime());
                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishLatitude())) {
                    finishLatitude.setText("");
                } else {
                    finishLatitude.setText(selectedItem.getBookingFinishLatitude());
                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishLongitude())) {
                    finishLongitudeInput.setText("");
                } else {
                    finishLongitudeInput.setText(selectedItem.getBookingFinishLongitude());
                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishAddress())) {
                    currentAddressEdit.setText("");
                } else {
                    currentAddressEdit.setText(selectedItem.getBookingFinishAddress());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingSystem())) {
                    cleanMachineHoleEdit.setText("");
                } else {
                    cleanMachineHoleEdit.setText(selectedItem.getJettingSystem());
                }
                if (TextUtils.isEmpty(selectedItem.getSuctionSystem())) {
                    mortarInput.setText("");
                } else {
                    mortarInput.setText(selectedItem.getSuctionSystem());
                }
                if (TextUtils.isEmpty(selectedItem.getSuctionHose5Diameter3MeterLong())) {
                    suctionHydraInput.setText("");
                } else {
                    suctionHydraInput.setText(selectedItem.getSuctionHose5Diameter3MeterLong());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingHose32Diameter120MeterLong())) {
                    infraRedInput.setText("");
                } else {
                    infraRedInput.setText(selectedItem.getJettingHose32Diameter120MeterLong());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingNozzleDeChockingNozzle())) {
                    sandJetInput.setText("");
                } else {
                    sandJetInput.setText(selectedItem.getJettingNozzleDeChockingNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getDeSiltingNozzleFlatNozzle())) {
                    sigPointHolder.setText("");
                } else {
                    sigPointHolder.setText(selectedItem.getDeSiltingNozzleFlatNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getBalanceNozzleBombNozzle())) {
                    gpsLateInput.setText("");
                } else {
                    gpsLateInput.setText(selectedItem.getBalanceNozzleBombNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getNoOfCleanMachineHole())) {
                    airPressureInput.setText("");
                } else {
                    airPressureInput.setText(selectedItem.getNoOfCleanMachineHole());
                }
                ArrayList<String> imageToUpload = new ArrayList<>();
                ArrayList<String> imagesToUpload = new ArrayList<>();
                // Paths and names are read separately and then indexed together, so the database
                // must return them in the same order and length. A shorter names list throws,
                // which ends the fill.
                ArrayList<String> imagePaths = db.getImagePaths(String.valueOf(selectedItem.getBookingId()), "Finish");
                ArrayList<String> storedImageNames = db.getImageNames(String.valueOf(selectedItem.getBookingId()), "Finish");

                // A null path list installs no adapter. An empty list still installs a picker
                // adapter over whatever the member lists already hold.
                if (imagePaths == null) {
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.C2(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(null);

                } else {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        imageFiles.add(new File(imagePaths.get(i)));
                        imageNames.add(storedImageNames.get(i));
                        bookingIds.add(String.valueOf(selectedItem.getBookingId()));
                        // bookingTask is still read on the offline path, so it must be set even
                        // when no network is available.
                        bookingName.add(bookingTask.getBookingNoText());

                    }
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.C2(RecyclerView.HORIZONTAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    TaskPhotoPickerAdapter adapters = new TaskPhotoPickerAdapter(this, imageFiles, imageNames, bookingIds, bookingName, "Finish");
                    recyclerView.setAdapter(adapters);

                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishRemarks())) {
                    distanceInput.setText("");
                } else {
                    distanceInput.setText(selectedItem.getBookingFinishRemarks());
                }
                if (TextUtils.isEmpty(selectedItem.getLunchStartTime())) {
                    lunchStartTimeInput.setText("");
                    shiftLunchStartTime = "";
                } else {
                    lunchStartTimeInput.setText(selectedItem.getLunchStartTime());
                    shiftLunchStartTime = selectedItem.getLunchStartTime();
                }
                if (TextUtils.isEmpty(selectedItem.getLunchEndTime())) {
                    lunchLaterInput.setText("");
                    shiftLunchEndTime = "";
                } else {
                    lunchLaterInput.setText(selectedItem.getLunchEndTime());
                    shiftLunchEndTime = selectedItem.getLunchEndTime();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
