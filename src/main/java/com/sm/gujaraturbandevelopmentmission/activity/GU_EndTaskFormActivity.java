/*
 * Collects the finish readings of one booking, checks them, then hands them either to the server
 * or to the local database. onCreate binds the fields and wires the pickers, camera, voice input
 * and location fetch, and each of these fills shared fields such as the picked times in
 * milliseconds, the photo list and the current photo path. submit runs a short-circuit chain of
 * checks that also computes the two usage strings, then confirmFinish asks for confirmation. The
 * network is checked again on OK, which chooses between a multipart upload and a local save. Both
 * paths end in showFinished, which returns to the dashboard.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.adapter.TaskPhotoAdapter;
import app.callback.JsonArrayListener;
import app.callback.JsonObjectListener;
import app.config2.AppPreferences;
import app.config2.LocationTracker;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.error.ApiError;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.toast.CustomToast;
import cn.pedant.SweetAlert.SweetAlertDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Finish form of a started booking (opened by StartTaskAdapter/StartTaskAdapter2 with the ids and
 * the start readings as extras). It is GU_Edit_EndTaskFormActivity's finish job without the
 * pre-fill: readings, photos, location and remarks are checked against the start readings, then
 * sent to Booking/setFinishBooking, or written to the local store when offline.
 */
public class GU_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    // Members of the leaving-time picker chain (DatePickerClickListener -> DateSetListener -> TimeSetListener)
    final Calendar calendar = Calendar.getInstance();
    /**
     * Written by the leaving-time picker chain, and also used as the starting hour and minute of
     * the parking and lunch time pickers, so these open at 00:00 until the chain has stored a
     * value.
     */
    int pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute;
    /**
     * Text parts of the leaving time as the picker chain builds them.
     */
    String leavingDateText, leavingTimeText, leavingDateTimeText;
    /**
     * The leaving-time field, which the picker chain fills.
     */
    EditText leavingTime;
    /**
     * Parsed leaving time, kept alongside leavingTimeMillis.
     */
    Date leavingDate;
    /** Leaving time picked through the chain, and the parking time that bounds it (0 until picked). */
    long leavingTimeMillis, parkingTimeMillis;

    /**
     * One pattern shared by the leaving chain, the parking text and the ignition lookup. Text
     * written in any other layout fails to parse in parkingTimeSet and fetchIgnitionOffTime.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    /**
     * Form fields, all read through text(), which trims them; an empty string means not entered.
     */
    EditText leavingOdometer, parkingOdometer, parkingTime, jettingReading, suctionReading, drainageLineCount,
            drainageLine1, drainageLine2, drainageLine3, drainageLine4, jettingSystem, suctionSystem, suctionHose,
            jettingHose, jettingNozzle, deSiltingNozzle, balanceNozzle, cleanMachineHole, latitude, longitude,
            address, remarks, lunchStart, lunchEnd;
    /**
     * Horizontal strip that previews the captured photos.
     */
    RecyclerView imageList;
    /**
     * Local store used by saveFinishOffline.
     */
    DatabaseHelper dbHelper;
    /**
     * The same list instance is handed to the adapter in onCreate. onActivityResult appends to it
     * and then notifies the adapter, and the list is uploaded or saved as is.
     */
    final ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * shift stays "" until an item is chosen from the dropdown. jettingDiff and suctionDiff are
     * assigned inside submit's check chain, and the lunch times are reset there on every submit.
     */
    String shift = "", jettingDiff = "", suctionDiff = "", lunchStartTime = "", lunchEndTime = "";
    /** Full-size file the camera writes, read back in onActivityResult. */
    String currentPhotoPath = "";

    /**
     * Binds the views and wires every input, then fills the location fields at once if the
     * permissions are already held, or after they are granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_edit_end_task_form);
        getSupportActionBar().hide();
        dbHelper = new DatabaseHelper(getApplicationContext());
        // A failure to create the database is only logged, so the form still opens and the offline
        // save uses whatever store exists.
        try {
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        leavingOdometer = findViewById(R.id.etdOdometerLeavingWorkLocation);
        parkingOdometer = findViewById(R.id.etdOdometerReachingParkingLocation);
        leavingTime = findViewById(R.id.etdLeavingWorkLocationTime);
        parkingTime = findViewById(R.id.etdReachingParkingLocationTime);
        jettingReading = findViewById(R.id.etdJettingReading);
        suctionReading = findViewById(R.id.etdSuctionFinishPump);
        drainageLineCount = findViewById(R.id.etdDrainageLine);
        drainageLine1 = findViewById(R.id.etdDiaMeter1);
        drainageLine2 = findViewById(R.id.etdDiaMeter2);
        drainageLine3 = findViewById(R.id.etdDiaMeter3);
        drainageLine4 = findViewById(R.id.etdDiaMeter4);
        jettingSystem = findViewById(R.id.etdJettingSys);
        suctionSystem = findViewById(R.id.etdSuctionSys);
        suctionHose = findViewById(R.id.etdSuctionHose);
        jettingHose = findViewById(R.id.etdJettingHose);
        jettingNozzle = findViewById(R.id.etdJettingNozzle);
        deSiltingNozzle = findViewById(R.id.etdSiltingNozzle);
        balanceNozzle = findViewById(R.id.etdBalanceNozzle);
        cleanMachineHole = findViewById(R.id.etdCleanMachineHole);
        latitude = findViewById(R.id.etdLatitude);
        longitude = findViewById(R.id.etdLongitude);
        address = findViewById(R.id.etdCurrentAddress);
        remarks = findViewById(R.id.edtRemarks);
        lunchStart = findViewById(R.id.edtLunchStartTime);
        lunchEnd = findViewById(R.id.edtLunchEndTime);
        imageList = findViewById(R.id.rvImages);

        // Toolbar: back only; the title carries the vehicle number when online
        View toolbar = findViewById(R.id.customToolbar);
        toolbar.findViewById(R.id.imgFilterDate).setVisibility(View.INVISIBLE);
        toolbar.findViewById(R.id.imgSync).setVisibility(View.INVISIBLE);
        // The vehicle number is appended to the title only when online and the extra is non-empty,
        // for example " (ABC123)".
        String vehicleNo = getIntent().getStringExtra("VehicleNo");
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText(getString(R.string.finish_task)
                + (AppUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(vehicleNo) ? " (" + vehicleNo + ")" : ""));
        toolbar.findViewById(R.id.imgBackToHome).setOnClickListener(v -> onBackPressed());

        AutoCompleteTextView shiftList = findViewById(R.id.atShift);
        // The only way to set shift is picking an item; typed text never reaches the field, so
        // submit still reports a missing shift.
        shiftList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Arrays.asList("1", "2", "3")));
        shiftList.setOnItemClickListener((parent, view, position, id) -> shift = (String) parent.getItemAtPosition(position));

        // The leaving-time chain receives this activity and the shared format, and writes the
        // leaving fields above.
        leavingTime.setOnClickListener(new DatePickerClickListener(this, dateFormat));
        // Parking time has its own flow because it may be replaced by the ignition-off time.
        parkingTime.setOnClickListener(v -> pickParkingTime());
        lunchStart.setOnClickListener(v -> pickTime(lunchStart));
        lunchEnd.setOnClickListener(v -> pickTime(lunchEnd));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        imageList.setLayoutManager(layoutManager);
        // Local photos only: the adapter shows them without a delete button, so the id lists stay empty
        imageList.setAdapter(new TaskPhotoAdapter(this, imageFiles, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "Finish"));
        // Every one of these six views opens the camera; each capture adds one more photo rather
        // than replacing the one tapped.
        for (int id : new int[]{R.id.linImage, R.id.imgPhoto1, R.id.imgPhoto2, R.id.imgPhoto3, R.id.imgPhoto4, R.id.imgPhoto5}) {
            findViewById(id).setOnClickListener(v -> launchCamera());
        }

        // Voice remarks: a language button shows only when the booking list stored "True" for it
        SharedPreferences userData = getSharedPreferences("UserData", MODE_PRIVATE);
        // Each pair is the suffix of the preference key that enables the button and the locale tag
        // handed to the recognizer.
        String[][] languages = {{"English", "en-IN"}, {"Gujarati", "gu-IN"}, {"Hindi", "hi-IN"}, {"Marathi", "mr-IN"}};
        int[] languageButtons = {R.id.txtEnglish, R.id.txtGujarati, R.id.txtHindi, R.id.txtMarathi};
        for (int i = 0; i < languages.length; i++) {
            String[] language = languages[i];
            View button = findViewById(languageButtons[i]);
            // A button shows only when its stored value is exactly "True"; a missing key reads as
            // "" and hides it.
            button.setVisibility("True".equals(userData.getString("RemarksLanguage" + language[0], "")) ? View.VISIBLE : View.GONE);
            button.setOnClickListener(v -> {
                // commit() writes the chosen language synchronously, before the recognizer
                // activity starts.
                userData.edit().putString("Language", language[0]).commit();
                try {
                    // Request code 100 is what onActivityResult matches to append the spoken text
                    // to the remarks.
                    startActivityForResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language[1])
                            .putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?"), 100);
                } catch (ActivityNotFoundException e) {
                    // Without a speech recognizer installed the tap is only logged, and nothing
                    // appears to the user.
                    e.printStackTrace();
                }
            });
        }

        View fetchLocation = findViewById(R.id.txtFetchLocation);
        fetchLocation.setOnClickListener(v -> {
            // The fields are cleared and the spinner shown first, so stale values are not seen
            // during the wait.
            findViewById(R.id.loading_spinner).setVisibility(View.VISIBLE);
            fetchLocation.setVisibility(View.INVISIBLE);
            latitude.setText("");
            longitude.setText("");
            address.setText("");
            // The location is read 2.5 seconds later on the main thread; updateLocationFields
            // swaps the spinner back for the button when it gets a location.
            new Handler().postDelayed(this::updateLocationFields, 2500);
        });
        findViewById(R.id.txtSubmit).setOnClickListener(v -> submit());

        // Request code 102; EasyPermissions later routes the result to onPermissionsGranted or
        // onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
            EasyPermissions.requestPermissions(this, "Please allow app", 102, AppUtils.getRequiredPermissions());
        } else {
            updateLocationFields();
        }
    }

    /**
     * Parking time: a date up to today, then a 24-hour time; online, the vehicle's ignition-off time
     * replaces it when the ignition service finds one. The leaving time may not be after it.
     */
    void pickParkingTime() {
        // The date picker opens on today, and the chosen date leads straight into a 24-hour time
        // picker.
        DatePickerDialog dialog = new DatePickerDialog(this, (datePicker, year, month, day) -> new TimePickerDialog(this, (timePicker, hour, minute) -> {
            // Month from the picker is 0-based, hence month + 1; the text matches dateFormat so
            // parkingTimeSet can parse it back.
            parkingTime.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d %02d:%02d", day, month + 1, year, hour, minute));
            if (AppUtils.isNetworkAvailable(this)) {
                fetchIgnitionOffTime();
            } else {
                parkingTimeSet(false);
            }
        }, pickerHour, pickerMinute, true).show(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Dates after today cannot be chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /** The edit form's ignition lookup: the last "off" of the vehicle within 60 minutes of the picked time. */
    void fetchIgnitionOffTime() {
        // The service takes and returns "yyyy-MM-dd HH:mm:ss", so the field text is converted in
        // dateFormat and converted back on success.
        SimpleDateFormat serviceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AppUtils.showProgress(this);
        try {
            // A parking text that dateFormat cannot parse throws here, and the outer catch treats
            // it as not found.
            JSONObject body = new JSONObject().put("ignitionStatus", "off").put("dateTime", serviceFormat.format(dateFormat.parse(text(parkingTime))))
                    .put("deviceName", getIntent().getStringExtra("VehicleNo")).put("toleranceTime", "60");
            KeyFactory.createPostRequest(ServerUrls.tertiaryUrl).setBody(body).setTag("test").setPriority(RequestPriority.MEDIUM).build()
                    .getAsJsonArray(new JsonArrayListener() {
                        @Override
                        public void onResponse(JSONArray response) {
                            AppUtils.dismissProgress();
                            try {
                                // Only the first array element is read; an empty array or a
                                // missing key throws and lands in the catch below.
                                boolean found = "success".equals(response.getJSONObject(0).getString("msg"));
                                if (found) {
                                    parkingTime.setText(dateFormat.format(serviceFormat.parse(response.getJSONObject(0).getString("time"))));
                                } else {
                                    // check(false, ...) is used just to toast the message; its
                                    // result is ignored.
                                    check(false, R.string.ignition_time_not_found);
                                }
                                // parkingTimeSet runs on every outcome, so parkingTimeMillis
                                // always follows the text now in the field.
                                parkingTimeSet(found);
                            } catch (Exception e) {
                                parkingTimeSet(false);
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            parkingTimeSet(false);
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            parkingTimeSet(false);
        }
    }

    /** Shows whether the parking time came from the ignition, then checks it against the leaving time. */
    void parkingTimeSet(boolean fromIgnition) {
        // The ignition marker is shown only when the time came from the service.
        findViewById(R.id.txtIgnition).setVisibility(fromIgnition ? View.VISIBLE : View.GONE);
        try {
            // If parsing fails, parkingTimeMillis keeps its previous value and the check below
            // uses that.
            parkingTimeMillis = dateFormat.parse(parkingTime.getText().toString()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // leavingTimeMillis is 0 when no leaving time was picked, so this check passes until one
        // is.
        check(leavingTimeMillis <= parkingTimeMillis, R.string.select_valid_date_time);
    }

    /** Lunch times: a 24-hour "HH:mm". */
    void pickTime(EditText field) {
        // Zero-padded "HH:mm", which lets submit compare the two lunch times as plain strings.
        new TimePickerDialog(this, (timePicker, hour, minute) -> field.setText(String.format(Locale.ENGLISH, "%02d:%02d", hour, minute)),
                pickerHour, pickerMinute, true).show();
    }

    /** Latitude, longitude and address of the current location; without a location, the settings alert. */
    void updateLocationFields() {
        // When no location is available, only the settings alert appears, and the fields stay as
        // they were.
        LocationTracker tracker = new LocationTracker(this);
        if (!tracker.canGetLocation()) {
            tracker.showSettingsAlert();
            return;
        }
        latitude.setText(String.valueOf(tracker.getLatitude()));
        longitude.setText(String.valueOf(tracker.getLongitude()));
        try {
            // Any geocoder failure, including an empty result list making get(0) throw, leaves the
            // address blank while the coordinates stay.
            address.setText(new Geocoder(this, Locale.getDefault()).getFromLocation(tracker.getLatitude(), tracker.getLongitude(), 1).get(0).getAddressLine(0));
        } catch (Exception e) {
            address.setText("");
        }
        findViewById(R.id.loading_spinner).setVisibility(View.INVISIBLE);
        findViewById(R.id.txtFetchLocation).setVisibility(View.VISIBLE);
    }

    /**
     * The file is created first and its path kept, because with EXTRA_OUTPUT the camera writes to
     * that file and the result intent does not carry it. The authority must match the FileProvider
     * declared for the app, or getUriForFile throws and the tap is only logged.
     */
    void launchCamera() {
        try {
            File photoFile = AppUtils.createImageFile(this);
            currentPhotoPath = photoFile.getAbsolutePath();
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile)), 1002);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; a cancelled capture leaves its empty file unused.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100 && data != null) {
            // The first recognition result is appended to the current remarks. The whole text is
            // then lowercased except its first letter, so "Pipe cleaned" plus "NEAR Gate" becomes
            // "Pipe cleaned near gate".
            String said = (text(remarks) + " " + data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0)).trim();
            remarks.setText(said.isEmpty() ? said : said.substring(0, 1).toUpperCase() + said.substring(1).toLowerCase());
        } else if (requestCode == 1002) {
            // The photo is scaled, stamped with place and time, saved to the gallery and listed
            try {
                // The coordinates and address lines are stamped only when a latitude was fetched;
                // the date and time line is always present.
                String stamp = (text(latitude).isEmpty() ? "" : "Coordinates: " + text(latitude) + "," + text(longitude)
                        + "\nAddress: " + text(address) + "\n") + "DateTime: " + AppUtils.getCurrentDateTime();
                // The camera file is resized and decoded, the stamp drawn on it, and the result
                // saved to the gallery.
                Uri saved = AppUtils.saveImageToGallery(this, AppUtils.addTextWatermark(this,
                        BitmapFactory.decodeFile(AppUtils.resizeAndSaveImage(currentPhotoPath, "GU_EndTaskFormActivity")), stamp));
                // The gallery copy, not currentPhotoPath, is what later gets uploaded or stored
                // offline.
                imageFiles.add(new File(AppUtils.getRealPathFromUri(this, saved)));
                imageList.getAdapter().notifyDataSetChanged();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Trims, so a field of spaces counts as empty in every check.
     */
    String text(EditText field) {
        return field.getText().toString().trim();
    }

    /** Toasts the message when the check fails; the submit stops at the first failure. */
    boolean check(boolean passed, int message) {
        if (!passed) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(message), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        }
        return passed;
    }

    /**
     * Usage "h:m" from a start meter reading (blank counts as 0:0) to the finish reading: "" when no
     * finish reading is given, null when the finish is not after the start.
     */
    String usage(String finish, String start) {
        // An empty finish gives "", which passes submit's null check and sends empty usage.
        if (finish.isEmpty()) {
            return "";
        }
        // Start "2:30" and finish "5:45" give hours 2 and 5 and minutes 30 and 45.
        String[] s = (TextUtils.isEmpty(start) ? "0:0" : start).split(":"), f = finish.split(":");
        int startHour = Integer.parseInt(s[0]), finishHour = Integer.parseInt(f[0]);
        int startMinute = s.length > 1 ? Integer.parseInt(s[1]) : 0, finishMinute = f.length > 1 ? Integer.parseInt(f[1]) : 0;
        // Within the same hour the minutes must rise: "4:10" to "4:25" gives "0:15", while "4:25"
        // to "4:10" gives null.
        if (startHour == finishHour) {
            return finishMinute > startMinute ? "0:" + (finishMinute - startMinute) : null;
        }
        // Continuing the example above, 5 - 2 and 45 - 30 give "3:15". A non-numeric part throws
        // NumberFormatException, which submit's catch absorbs.
        return startHour < finishHour ? (finishHour - startHour) + ":" + (finishMinute - startMinute) : null;
    }

    /** The edit form's checks, in its order (offline the parking odometer is required), then the confirmation. */
    void submit() {
        // Read once here; confirmFinish checks the network again on OK.
        boolean online = AppUtils.isNetworkAvailable(this);
        lunchStartTime = text(lunchStart);
        lunchEndTime = text(lunchEnd);
        // Lunch times are kept only as a pair; if either is missing both become "", which also
        // passes the order check.
        if (lunchStartTime.isEmpty() || lunchEndTime.isEmpty()) {
            lunchStartTime = lunchEndTime = "";
        }
        try {
            // && short-circuits, so later checks, including the usage computations, run only when
            // all earlier ones passed.
            if (check(!text(leavingOdometer).isEmpty(), R.string.enter_odometer_of_vehicle_leaving_work_location)
                    && check(online || !text(parkingOdometer).isEmpty(), R.string.enter_odometer_reaching_parking_location)
                    && check(!shift.isEmpty(), R.string.enter_shift)
                    && check(!text(drainageLineCount).isEmpty(), R.string.enter_total_number_of_drainage_line)
                    && check(!imageFiles.isEmpty(), R.string.upload_multiple_images2)
                    && check(!text(leavingTime).isEmpty(), R.string.enter_vehicle_leaving_work_location_time)
                    && check(!text(jettingSystem).isEmpty(), R.string.enter_jetting_system)
                    && check(!text(suctionSystem).isEmpty(), R.string.enter_suction_system)
                    && check(!text(suctionHose).isEmpty(), R.string.enter_suction_hose_5_diameter_3_meter_long)
                    && check(!text(jettingHose).isEmpty(), R.string.enter_jetting_hose_32_m_m_dia_120_m_long)
                    && check(!text(jettingNozzle).isEmpty(), R.string.enter_jetting_nozzle_de_chocking_nozzle)
                    && check(!text(deSiltingNozzle).isEmpty(), R.string.enter_de_silting_nozzle_flat_nozzle)
                    && check(!text(balanceNozzle).isEmpty(), R.string.enter_balance_nozzle_bomb_nozzle)
                    && check(Integer.parseInt(getIntent().getStringExtra("VehicleReachedLocationOdometer")) < Integer.parseInt(text(leavingOdometer)), R.string.greter_meter)
                    && check(text(jettingReading).isEmpty() || text(jettingReading).contains(":"), R.string.enter_jetting_jump_finish_meter_reading)
                    && check((jettingDiff = usage(text(jettingReading), getIntent().getStringExtra("JettingStartMeterReading"))) != null, R.string.greter_jetting_meter)
                    && check(text(suctionReading).isEmpty() || text(suctionReading).contains(":"), R.string.enter_suction_pump_finish_meter_reading)
                    && check((suctionDiff = usage(text(suctionReading), getIntent().getStringExtra("SuctionPumpStartMeterReading"))) != null, R.string.greter_suction_meter)
                    && check(text(parkingOdometer).isEmpty() || Integer.parseInt(text(leavingOdometer)) < Integer.parseInt(text(parkingOdometer)), R.string.greter_meter)
                    && check(!(text(drainageLine1) + text(drainageLine2) + text(drainageLine3) + text(drainageLine4)).isEmpty(), R.string.enter_drainage)
                    && check(parkingTimeMillis == 0 || leavingTimeMillis <= parkingTimeMillis, R.string.select_valid_date_time)
                    && check(lunchStartTime.compareTo(lunchEndTime) <= 0, R.string.lunch_time_validation)) {
                // Reached only when every check passed. Any parse failure above, such as a missing
                // or non-numeric start-odometer extra, is swallowed by the catch, and no
                // confirmation appears.
                confirmFinish();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes/no dialog shown before anything is sent or stored.
     */
    void confirmFinish() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.txtLable)).setText(R.string.finish);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(R.string.sure_update);
        dialog.findViewById(R.id.txtNo).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvOk).setOnClickListener(v -> {
            dialog.dismiss();
            // The network is checked again at OK time, so the connection at that moment decides
            // upload or offline save.
            if (AppUtils.isNetworkAvailable(this)) {
                submitFinishBooking();
            } else {
                saveFinishOffline();
            }
        });
    }

    /**
     * Sends the form as multipart with the photos under TaskImages; fields not entered go as empty
     * strings.
     */
    void submitFinishBooking() {
        AppUtils.showProgress(this);
        KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setFinishBooking")
                .addMultipartParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"))
                .addMultipartParameter("BookingID", getIntent().getStringExtra("BookingID"))
                .addMultipartParameter("VehicleReturnLocationTime", text(leavingTime))
                .addMultipartParameter("VehicleReturnLocationOdometer", text(leavingOdometer))
                .addMultipartParameter("VehicleReachedParkingTime", text(parkingTime))
                .addMultipartParameter("VehicleReachedParkingOdometer", text(parkingOdometer))
                .addMultipartParameter("JettingFinishMeterReading", text(jettingReading))
                .addMultipartParameter("SuctionPumpFinishMeterReading", text(suctionReading))
                .addMultipartParameter("TotalNoOfDranageLine", text(drainageLineCount))
                .addMultipartParameter("DrainageLine150to300mmDiaMeter", text(drainageLine1))
                .addMultipartParameter("DrainageLine301to600mmDiaMeter", text(drainageLine2))
                .addMultipartParameter("DrainageLine601to900mmDiaMeter", text(drainageLine3))
                .addMultipartParameter("DrainageLine901to1200mmDiaMeter", text(drainageLine4))
                .addMultipartParameter("JettingSystem", text(jettingSystem))
                .addMultipartParameter("SuctionSystem", text(suctionSystem))
                .addMultipartParameter("SuctionHose5Diameter3MeterLong", text(suctionHose))
                .addMultipartParameter("JettingHose32Diameter120MeterLong", text(jettingHose))
                .addMultipartParameter("JettingNozzleDeChockingNozzle", text(jettingNozzle))
                .addMultipartParameter("DeSiltingNozzleFlatNozzle", text(deSiltingNozzle))
                .addMultipartParameter("BalanceNozzleBombNozzle", text(balanceNozzle))
                .addMultipartParameter("BookingFinishLatitude", text(latitude))
                .addMultipartParameter("BookingFinishLongitude", text(longitude))
                .addMultipartParameter("BookingFinishAddress", text(address))
                .addMultipartParameter("Shift", shift)
                .addMultipartParameter("TotalJettingUsageTime", jettingDiff)
                .addMultipartParameter("TotalSuctionPumpUsageTime", suctionDiff)
                .addMultipartParameter("BookingEndDataEntryByType", "App")
                .addMultipartParameter("BookingEndDataUpdateByType", "")
                .addMultipartParameter("IsUpdateSecondTime", "")
                .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                .addMultipartParameter("BookingNo", getIntent().getStringExtra("BookingNo"))
                .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                .addMultipartParameter("NoOfCleanMachineHole", text(cleanMachineHole))
                .addMultipartParameter("BookingFinishRemarks", text(remarks))
                .addMultipartParameter("LunchStartTime", lunchStartTime)
                .addMultipartParameter("LunchEndTime", lunchEndTime)
                .addMultipartFileList("TaskImages", imageFiles)
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .getAsJsonObject(new JsonObjectListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        AppUtils.dismissProgress();
                        // Success needs both status "1" and this exact message text; any other
                        // reply shows the not-finished alert and the form stays open.
                        if ("1".equals(response.optString("status")) && "Successfully Finished.".equals(response.optString("message"))) {
                            showFinished();
                        } else {
                            AppUtils.showAlert(GU_EndTaskFormActivity.this, getString(R.string.opps), getString(R.string.not_finish));
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        // On a network or server error the data is neither uploaded nor saved
                        // locally.
                        AppUtils.dismissProgress();
                        AppUtils.showAlert(GU_EndTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                    }
                });
    }

    /** Offline: the photos and the finish data go to the local store for the dashboard's upload. */
    void saveFinishOffline() {
        // Each photo gets its own row marked "Finish", with flags "1" and "0" and the current ISO
        // time for both stamps.
        String bookingId = getIntent().getStringExtra("BookingID"), taskDetailId = getIntent().getStringExtra("BookingTaskDetailID");
        for (File image : imageFiles) {
            String now = AppUtils.getCurrentIsoDate();
            dbHelper.insertBookingImage(bookingId, taskDetailId, "Finish", image.toString(), "1", "0", now, now);
        }
        // Lunch times are stored twice: as entered "HH:mm", and prefixed with today's date when
        // present.
        dbHelper.updateFinishBooking(bookingId, taskDetailId, text(leavingTime), text(leavingOdometer), text(parkingTime),
                text(parkingOdometer), text(jettingReading), text(suctionReading), text(drainageLineCount), text(drainageLine1),
                text(drainageLine2), text(drainageLine3), text(drainageLine4), text(jettingSystem), text(suctionSystem),
                text(suctionHose), text(jettingHose), text(jettingNozzle), text(deSiltingNozzle), text(balanceNozzle),
                text(latitude), text(longitude), text(address), shift, jettingDiff, suctionDiff,
                AppPreferences.getString(ProfileKeys.userType), AppPreferences.getString(ProfileKeys.userId),
                text(cleanMachineHole), "Finished", AppUtils.getCurrentDateTime(), text(remarks), lunchStartTime, lunchEndTime,
                lunchStartTime.isEmpty() ? "" : AppUtils.getCurrentDate() + " " + lunchStartTime,
                lunchEndTime.isEmpty() ? "" : AppUtils.getCurrentDate() + " " + lunchEndTime);
        // Sets the booking's status in the local store to "Finished", after the finish details are
        // written.
        dbHelper.updateBookingStatus(bookingId, "Finished");
        showFinished();
    }

    /** Success dialog; its button returns to the dashboard. */
    void showFinished() {
        // Shared end of both paths; it cannot be cancelled, so the only way on is its button.
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        dialog.setTitleText(getString(R.string.success));
        dialog.setContentText(getString(R.string.update_success));
        dialog.setConfirmText(getString(R.string.okay));
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(sweet -> {
            sweet.dismissWithAnimation();
            // SINGLE_TOP reuses a dashboard already on top; finish() keeps back from returning to
            // this form.
            startActivity(new Intent(getApplicationContext(), GU_DashboardActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Fade animation for leaving the form.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Fills the location once the permissions arrive, as onCreate does when they are already
        // held.
        updateLocationFields();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // On denial only a toast is shown; the location fields stay empty until Fetch Location is
        // tapped.
        Toast.makeText(getApplicationContext(), "Permission not granted.", Toast.LENGTH_SHORT).show();
    }
}
