package com.sm.gujaraturbandevelopmentmission.activity;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import e4.JsonParser;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.toast.CustomToast;
import pub.devrel.easypermissions.EasyPermissions;
import api.model.BookingTask;
import app.config2.LocationTracker;
import app.config2.ServerUrls;

/**
 * End-of-task edit form. It loads the task from the "Data" extra, collects finish readings, times
 * and images, and validates them before the confirmation dialog. Permission results come back
 * through EasyPermissions.PermissionCallbacks.
 */
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {


    ImageView btnImageOne, btnImageTwo, btnImageThree, btnImageFour, btnImageFive;
    /**
     * Final, so it must be assigned in a constructor. The end date picker takes its initial year,
     * month and day from it.
     */
    final Calendar calendar;
    File capturedFile;
    DatabaseHelper imageCompressor;
    String dateTime;
    String lunchStartTime;
    ImageView backImage;
    TextView dateErrorText;
    TextView btnReset;
    ProgressBar loadingSpinner;
    TextView finishTaskLabel;
    LocationTracker locationTracker;
    /**
     * These seed the date picker for endDateTime. They are refreshed from calendar each time that
     * field is tapped.
     */
    int pickedYear, pickedMonth, pickedDay;
    /**
     * Both time pickers open at these values. As int fields they start at 0, so the pickers show
     * 00:00 until something assigns them.
     */
    int pickedHour, pickedMinute;
    /**
     * Holds "dd-MM-yyyy" from the last date pick. It is combined with endTimeTextValue into
     * endDateTime.
     */
    String originalDate; // Store the selected date here
    /**
     * Holds "HH:mm" from the last time pick on the end date dialog.
     */
    String endTimeTextValue; // Store the selected end time here
    EditText startDateTime, endDateTime, lunchStartField, extraInput;
    /**
     * Initialised to "" so string comparisons on these fields do not meet null.
     */
    String endTime = "";
    String address = "";
    /**
     * Written during submit as "hours:minutes" differences, for example "0:30" or "2:25".
     */
    String jettingDiff = "";
    String suctionDiff = "";
    /**
     * Mirrors distanceInput through the TextWatcher in onCreate.
     */
    String remarksText = "";


    /**
     * hasPermissions passes only when all five are granted, so one denied entry triggers the
     * request again on the next onCreate.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Captured image files
    ArrayList<File> imageFiles;
    /**
     * Holds the captured images in order. Its size decides which slot may capture next: slot two
     * needs one image, slot three needs two, and so on. For example, with two images stored only
     * ImageThree is accepted.
     */
    ArrayList<File> imageFiles2 = new ArrayList<>();

    private String currentImagePath = ""; // store the current image path

    /**
     * Filled during submit with the imageFiles entries whose path sorts before
     * ServerUrls.secondaryUrl. It is emptied at the start of every online submit tap.
     */
    ArrayList<File> extraImageFiles = new ArrayList<>();

    /**
     * Set from the purposeDropdown item click. It holds one of "1", "2" or "3".
     */
    String shift;
    BookingTask bookingTask;
    AutoCompleteTextView purposeDropdown;
    /**
     * Compared with endMillis during submit. The start must be at or before the end.
     */
    long startMillis;
    /**
     * A value of 0 counts as no end time set, and the order check is skipped.
     */
    long endMillis;

    /**
     * Compared with "" before parsing in the lunch start handler.
     */
    String lunchEndTime;

    EditText inputField2;
    EditText inputField5;
    EditText drainageLineCount;
    EditText currentAddressEdit;
    EditText drainageLine1;
    EditText drainageLine2;
    EditText drainageLine3;
    EditText drainageLine4;

    EditText finishLatitude;
    EditText finishLongitude;
    EditText parkingOdometer;
    EditText jettingSystem;
    EditText suctionSystem;
    EditText suctionHose;
    EditText jettingHose;
    EditText jettingNozzle;
    EditText deSiltingNozzle;
    EditText balanceNozzle;

    EditText endInput;
    EditText distanceInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_edit_end_task_form);

        // getSupportActionBar() returns null when the theme provides no action bar, so this call
        // needs a theme that has one.
        getSupportActionBar().hide();

        // The helper is created with the application context rather than the activity, so it does
        // not hold this screen.
        imageCompressor = new DatabaseHelper(getApplicationContext());
        // An IOException from initDatabase() is only printed, and the form keeps loading.
        try {
            imageCompressor.initDatabase();
        } catch (IOException mIOException) {
            mIOException.printStackTrace();
        }
        // Every view field used below is assigned in bindViews(), so it has to run before any
        // listener is attached.
        bindViews();

        // Only afterTextChanged does work. The other two callbacks are required by TextWatcher and
        // left empty.
        distanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field on each change, so remarksText always equals the current
                // text, including "" after clearing.
                remarksText = distanceInput.getText().toString();
            }
        });

        // Retrieve the intent extra
        Intent intent = getIntent();
        // The task arrives as a JSON string in the "Data" extra and is parsed into BookingTask.
        String data = intent.getStringExtra("Data");
        JsonParser gson = new JsonParser();
        // Everything below reads getTaskDetails().get(0), so the parsed task needs at least one
        // detail entry.
        bookingTask = gson.fromJson(data, BookingTask.class);

        // A 24-hour pattern shared with StartDateTimeClickListener. Values look like "dd-MM-yyyy
        // 14:07".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");


        // Offline, the label never reads the vehicle number. Online, the number is appended only
        // when it is not empty.
        if (!AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

            finishTaskLabel.setText(getString(R.string.finish_task));

        } else if (!TextUtils.isEmpty(bookingTask.getTaskDetails().get(0).getVehicleNo())) {

            // The label becomes the finish_task text followed by the vehicle number in
            // parentheses.
            finishTaskLabel.setText(getString(R.string.finish_task) + " (" + bookingTask.getTaskDetails().get(0).getVehicleNo() + ")");

        } else {

            finishTaskLabel.setText(getString(R.string.finish_task));
        }

        // Each language button is visible only when its UserData value is exactly "True". A
        // missing, empty or other value, including "true", hides it.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageGujarati", ""))) {

            findViewById(R.id.txtGujarati).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageGujarati", "").equals("True")) {

            findViewById(R.id.txtGujarati).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtGujarati).setVisibility(View.GONE);
        }

        // Same rule for the English button.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageEnglish", ""))) {

            findViewById(R.id.txtEnglish).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageEnglish", "").equals("True")) {

            findViewById(R.id.txtEnglish).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtEnglish).setVisibility(View.GONE);
        }

        // Same rule for the Hindi button.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageHindi", ""))) {

            findViewById(R.id.txtHindi).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageHindi", "").equals("True")) {

            findViewById(R.id.txtHindi).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtHindi).setVisibility(View.GONE);
        }

        // Same rule for the Marathi button.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageMarathi", ""))) {

            findViewById(R.id.txtMarathi).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageMarathi", "").equals("True")) {

            findViewById(R.id.txtMarathi).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtMarathi).setVisibility(View.GONE);
        }

        findViewById(R.id.txtEnglish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The chosen language is saved to UserData under "Language" before recognition
                // starts.
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Language", "English");
                // commit() writes synchronously, so the value is stored before
                // startVoiceRecognition() is called.
                editor.commit();


                startVoiceRecognition();
            }
        });

        findViewById(R.id.txtGujarati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Language", "Gujarati");
                // Same synchronous write for Gujarati before recognition starts.
                editor.commit();
                startVoiceRecognition();
            }
        });

        findViewById(R.id.txtHindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Language", "Hindi");
                // Same synchronous write for Hindi before recognition starts.
                editor.commit();
                startVoiceRecognition();
            }
        });

        findViewById(R.id.txtMarathi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Language", "Marathi");
                // Same synchronous write for Marathi before recognition starts.
                editor.commit();
                startVoiceRecognition();
            }
        });

        // Populate the ArrayList of options
        ArrayList<String> options = new ArrayList<>();
        // The shift options are the fixed strings "1", "2" and "3".
        options.add("1");
        options.add("2");
        options.add("3");

        // Create an ArrayAdapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, options);
        // The adapter and the click handler share the same list, so a selected item is always
        // found by indexOf.
        purposeDropdown.setAdapter(adapter);

        // Set an OnItemClickListener to handle the item selection
        purposeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = (String) parent.getItemAtPosition(position);
                // indexOf would return -1 for a value not in the list. The adapter only offers
                // items from options, so a real position is returned.
                int indexOfSelectedValue = options.indexOf(selectedValue);
                // The effect is to store the clicked string itself, for example "2".
                shift = options.get(indexOfSelectedValue);
            }
        });

        // The sixth image slot has no sequence check. It records its slot, logs location, takes a
        // timestamp and then opens the camera.
        findViewById(R.id.linImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Written before launchCamera() so the slot name is stored when the capture flow
                // starts.
                editor.putString("Typee", "ImageSix");
                editor.putString("Typee2", "Capture");
                editor.commit();

                logLocation();

                // Online, the time comes from fetchServerTime(). Offline, dateTime takes the
                // device time from AppUtils.
                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                    fetchServerTime();
                } else {
                    dateTime = AppUtils.getCurrentDateTimeMillis();
                }
                // The camera opens right after the time request. It does not wait on
                // fetchServerTime().
                launchCamera();
            }
        });

        // The start field shares the same "dd-MM-yyyy HH:mm" format object as the end field.
        startDateTime.setOnClickListener(new StartDateTimeClickListener(this, dateFormat));


        endDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the current date
                pickedYear = calendar.get(Calendar.YEAR);
                // The date picker opens on the values in calendar, not on the date already in
                // endDateTime.
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Show the DatePickerDialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(GU_Edit_EndTaskFormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Store the selected date in the 'originalDate' variable
                                originalDate = String.format("%02d-%02d-%d", dayOfMonth, month + 1, year); // Month is 0-based

                                // After the date is selected, show the TimePickerDialog
                                TimePickerDialog timePickerDialog = new TimePickerDialog(GU_Edit_EndTaskFormActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                                                // Zero-pads the hour and minute to two digits, the
                                                // same result as %02d. For example, 9 and 5 give
                                                // "09:05", while 14 and 30 stay "14:30".
                                                String hour = "";
                                                String minutes = "";


                                                // hourOfDay runs from 0 to 23 because the dialog is
                                                // created in 24-hour mode. Only 0 to 9 need a
                                                // leading zero.
                                                if (hourOfDay == 0) {
                                                    hour = "00";
                                                } else if (hourOfDay == 1) {
                                                    hour = "01";
                                                } else if (hourOfDay == 2) {
                                                    hour = "02";
                                                } else if (hourOfDay == 3) {
                                                    hour = "03";
                                                } else if (hourOfDay == 4) {
                                                    hour = "04";
                                                } else if (hourOfDay == 5) {
                                                    hour = "05";
                                                } else if (hourOfDay == 6) {
                                                    hour = "06";
                                                } else if (hourOfDay == 7) {
                                                    hour = "07";
                                                } else if (hourOfDay == 8) {
                                                    hour = "08";
                                                } else if (hourOfDay == 9) {
                                                    hour = "09";
                                                } else {
                                                    hour = String.valueOf(hourOfDay);
                                                }

                                                // minuteOfHour runs from 0 to 59. Only 0 to 9 need a
                                                // leading zero.
                                                if (minuteOfHour == 0) {
                                                    minutes = "00";
                                                } else if (minuteOfHour == 1) {
                                                    minutes = "01";
                                                } else if (minuteOfHour == 2) {
                                                    minutes = "02";
                                                } else if (minuteOfHour == 3) {
                                                    minutes = "03";
                                                } else if (minuteOfHour == 4) {
                                                    minutes = "04";
                                                } else if (minuteOfHour == 5) {
                                                    minutes = "05";
                                                } else if (minuteOfHour == 6) {
                                                    minutes = "06";
                                                } else if (minuteOfHour == 7) {
                                                    minutes = "07";
                                                } else if (minuteOfHour == 8) {
                                                    minutes = "08";
                                                } else if (minuteOfHour == 9) {
                                                    minutes = "09";
                                                } else {
                                                    minutes = String.valueOf(minuteOfHour);
                                                }

                                                endTimeTextValue = (hour + ":" + minutes); // Store it in the variable
                                                // Date and time are joined as "dd-MM-yyyy HH:mm",
                                                // the same pattern as dateFormat in onCreate.
                                                endDateTime.setText(originalDate + " " + endTimeTextValue);
                                                // Online, the end time goes through
                                                // checkNetworkAndFetch(true). Offline, the error
                                                // text is hidden first and validateEndDateTime()
                                                // runs locally.
                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                    checkNetworkAndFetch(true);

                                                } else {
                                                    // Hidden before local validation so an error left
                                                    // over from an earlier pick does not stay on screen.
                                                    dateErrorText.setVisibility(View.GONE);
                                                    validateEndDateTime();
                                                }

                                            }
                                        }, pickedHour, pickedMinute, true);
                                // The time dialog opens only after a date is set. Cancelling the
                                // date dialog leaves endDateTime unchanged.
                                timePickerDialog.show();
                            }
                        }, pickedYear, pickedMonth, pickedDay);
                // show() must come before getButton(). An AlertDialog creates its buttons only
                // when shown, so getButton returns null before that.
                datePickerDialog.show();
                // No date after the current moment can be picked for the end time.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // The button colors are set after show() for the same reason as above, because
                // getButton needs the dialog to be created.
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        // The lunch start time is chosen with a time picker only. No date is attached to it.
        lunchStartField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker opens at pickedHour:pickedMinute, not at the time already shown in
                // the field.
                TimePickerDialog timePickerDialog = new TimePickerDialog(GU_Edit_EndTaskFormActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                                String hour = "";
                                String minutes = "";


                                if (hourOfDay == 0) {
                                    hour = "00";
                                } else if (hourOfDay == 1) {
                                    hour = "01";
                                } else if (hourOfDay == 2) {
                                    hour = "02";
                                } else if (hourOfDay == 3) {
                                    hour = "03";
                                } else if (hourOfDay == 4) {
                                    hour = "04";
                                } else if (hourOfDay == 5) {
                                    hour = "05";
                                } else if (hourOfDay == 6) {
                                    hour = "06";
                                } else if (hourOfDay == 7) {
                                    hour = "07";
                                } else if (hourOfDay == 8) {
                                    hour = "08";
                                } else if (hourOfDay == 9) {
                                    hour = "09";
                                } else {
                                    hour = String.valueOf(hourOfDay);
                                }

                                if (minuteOfHour == 0) {
                                    minutes = "00";
                                } else if (minuteOfHour == 1) {
                                    minutes = "01";
                                } else if (minuteOfHour == 2) {
                                    minutes = "02";
                                } else if (minuteOfHour == 3) {
                                    minutes = "03";
                                } else if (minuteOfHour == 4) {
                                    minutes = "04";
                                } else if (minuteOfHour == 5) {
                                    minutes = "05";
                                } else if (minuteOfHour == 6) {
                                    minutes = "06";
                                } else if (minuteOfHour == 7) {
                                    minutes = "07";
                                } else if (minuteOfHour == 8) {
                                    minutes = "08";
                                } else if (minuteOfHour == 9) {
                                    minutes = "09";
                                } else {
                                    minutes = String.valueOf(minuteOfHour);
                                }

                                // Stored as "HH:mm", for example "13:05". lunchEndTime uses the
                                // same form.
                                lunchStartTime = (hour + ":" + minutes); // Store it in the variable
                                lunchStartField.setText(lunchStartTime);

                                // Any parse failure is only printed, so an unreadable pair of
                                // times shows no warning.
                                try {

                                    // The order is checked only once lunchEndTime has been picked.
                                    if (!lunchEndTime.equals("")) {
                                        // Both lunch times are parsed with the same pattern, so
                                        // only their relative order matters for isNotBefore.
                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                                        Date lunchStartMeters = sdf.parse(lunchStartTime);
                                        Date lunchEndMeters = sdf.parse(lunchEndTime);

                                        // When isNotBefore(start, end) returns false, a warning
                                        // toast appears. The chosen time stays in the field and
                                        // nothing is cleared.
                                        if (!isNotBefore(lunchStartMeters, lunchEndMeters)) {
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.lunch_time_validation), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, pickedHour, pickedMinute, true);
                timePickerDialog.show();
            }
        });

        extraInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                TimePickerDialog timePickerDialog = new TimePickerDialog(GU_Edit_EndTaskFormActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                                String hour = "";
                                String minutes = "";


                                if (hourOfDay == 0) {
                                    hour = "00";
                                } else if (hourOfDay == 1) {
                                    hour = "01";
                                } else if (hourOfDay == 2) {
                                    hour = "02";
                                } else if (hourOfDay == 3) {
                                    hour = "03";
                                } else if (hourOfDay == 4) {
                                    hour = "04";
                                } else if (hourOfDay == 5) {
                                    hour = "05";
                                } else if (hourOfDay == 6) {
                                    hour = "06";
                                } else if (hourOfDay == 7) {
                                    hour = "07";
                                } else if (hourOfDay == 8) {
                                    hour = "08";
                                } else if (hourOfDay == 9) {
                                    hour = "09";
                                } else {
                                    hour = String.valueOf(hourOfDay);
                                }

                                if (minuteOfHour == 0) {
                                    minutes = "00";
                                } else if (minuteOfHour == 1) {
                                    minutes = "01";
                                } else if (minuteOfHour == 2) {
                                    minutes = "02";
                                } else if (minuteOfHour == 3) {
                                    minutes = "03";
                                } else if (minuteOfHour == 4) {
                                    minutes = "04";
                                } else if (minuteOfHour == 5) {
                                    minutes = "05";
                                } else if (minuteOfHour == 6) {
                                    minutes = "06";
                                } else if (minuteOfHour == 7) {
                                    minutes = "07";
                                } else if (minuteOfHour == 8) {
                                    minutes = "08";
                                } else if (minuteOfHour == 9) {
                                    minutes = "09";
                                } else {
                                    minutes = String.valueOf(minuteOfHour);
                                }

                                // Stored as "HH:mm", the same form as lunchStartTime, so the two
                                // parse with the same pattern.
                                lunchEndTime = (hour + ":" + minutes); // Store it in the variable
                                extraInput.setText(lunchEndTime);

                                try {

                                    // The order is checked only once lunchStartTime has been
                                    // picked.
                                    if (!lunchStartTime.equals("")) {

                                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                                        Date lunchStartMeters = sdf.parse(lunchStartTime);
                                        Date lunchEndMeters = sdf.parse(lunchEndTime);

                                        // The warning only informs. lunchEndTime and the field
                                        // keep the new value.
                                        if (!isNotBefore(lunchStartMeters, lunchEndMeters)) {
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.lunch_time_validation), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, pickedHour, pickedMinute, true);
                timePickerDialog.show();
            }
        });


        // Slot one has no sequence check and can always open the camera.
        btnImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The slot name and "Capture" are written to UserData with commit() before
                // launchCamera(). They are already stored when the capture flow starts.
                editor.putString("Typee", "ImageOne");
                editor.putString("Typee2", "Capture");
                editor.commit();

                launchCamera(); // Allow capture
            }
        });

// Set OnClickListener for Image Two
        btnImageTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot two opens the camera only when exactly one image is held. Any other count
                // shows the sequence toast.
                if (imageFiles2.size() == 1) {
                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Typee", "ImageTwo");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    launchCamera(); // Allow capture
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

// Set OnClickListener for Image Three
        btnImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot three needs exactly two images held.
                if (imageFiles2.size() == 2) {
                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Typee", "ImageThree");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    launchCamera(); // Allow capture
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

// Set OnClickListener for Image Four
        btnImageFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot four needs exactly three images held.
                if (imageFiles2.size() == 3) {
                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Typee", "ImageFour");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    launchCamera(); // Allow capture
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

// Set OnClickListener for Image Five
        btnImageFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot five needs exactly four images held.
                if (imageFiles2.size() == 4) {
                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Typee", "ImageFive");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    launchCamera(); // Allow capture
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Back runs the normal back handling and then applies the fade animations.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // Called after onBackPressed() so the fade replaces the default transition as the
                // screen closes.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        // Reset shows the spinner, hides itself, clears the finish location fields and opens the
        // gallery after 2500 ms.
        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingSpinner.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift while the spinner shows.
                btnReset.setVisibility(View.INVISIBLE);

                // The finish coordinates and address are cleared at once, before the delay.
                finishLatitude.setText("");
                finishLongitude.setText("");
                currentAddressEdit.setText("");

                // Delay for 2500 milliseconds (2.5 seconds)
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            // Runs on the thread that created the Handler, here the main thread.
                            // It still runs if the screen is closed within the 2500 ms.
                            public void run() {
                                // Call openGallery() after 2500 milliseconds delay
                                openGallery();
                            }
                        },
                        2500);
            }
        });

        // Submit handler. Online, it checks required fields, odometer order, optional jetting and
        // suction hour readings, drainage lines and the start/end times. Only then does it show
        // the confirmation dialog. Offline, it skips every check and calls submitForm().
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                    // Cleared on every tap because each successful path below appends to this
                    // list. Without it, repeated taps would add the same files again.
                    extraImageFiles.clear();

                    // Required fields are checked in this fixed order. The first empty one shows
                    // its own toast and nothing after it is checked on that tap.
                    if (inputField2.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_odometer_of_vehicle_leaving_work_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (shift.equals("")) {


                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_shift), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (drainageLineCount.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_total_number_of_drainage_line), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (imageFiles.size() == 0) {

                        // At least one image must be in imageFiles. The capture sequence is
                        // tracked separately in imageFiles2.
                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.upload_multiple_images2), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (startDateTime.getText().toString().trim().length() == 0) {


                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_vehicle_leaving_work_location_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (jettingSystem.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_jetting_system), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (suctionSystem.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_suction_system), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();


                    } else if (suctionHose.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_suction_hose_5_diameter_3_meter_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (jettingHose.getText().toString().trim().length() == 0) {


                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_jetting_hose_32_m_m_dia_120_m_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (jettingNozzle.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_jetting_nozzle_de_chocking_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (deSiltingNozzle.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_de_silting_nozzle_flat_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else if (balanceNozzle.getText().toString().trim().length() == 0) {

                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.enter_balance_nozzle_bomb_nozzle), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                        toast.show();

                    } else {

                        // The finish odometer must be strictly greater than the odometer stored
                        // when the vehicle reached the location. An equal reading counts as
                        // invalid and falls through to the greter_meter toast at the end of this
                        // branch.
                        if (Integer.parseInt(bookingTask.getTaskDetails().get(0).getVehicleReachedLocationOdometer()) < Integer.parseInt(inputField2.getText().toString())) {

                            // Cleared when the jetting reading is invalid; the confirmation dialog is then not shown
                            String canSubmit = "True";
                            // Set to "Call" once the drainage check passes and to "" when all four
                            // drainage lines are empty. An empty value ends the tap before any
                            // dialog.
                            String Call;

                            try {
                                // The jetting finish reading is optional. When inputField5 is
                                // blank the jetting comparison is skipped, jettingDiff keeps its
                                // previous value and canSubmit stays "True".
                                if (inputField5.getText().toString().trim().length() != 0) {

                                    int d1Int;
                                    int d2Int;

                                    // A blank stored start reading counts as 0:0, so any finish
                                    // reading with hours above zero passes.
                                    if (TextUtils.isEmpty(bookingTask.getTaskDetails().get(0).getJettingStartMeterReading())) {

                                        d1Int = 0;
                                        d2Int = 0;
                                    } else {

                                        // Readings are "hours:minutes". Splitting "12:30" gives
                                        // ["12", "30"]. A reading with no colon gives a single
                                        // element.
                                        String[] parts = bookingTask.getTaskDetails().get(0).getJettingStartMeterReading().split(":");

                                        d1Int = Integer.parseInt(parts[0]);
                                        try {

                                            // A start reading without a minutes part makes
                                            // parts[1] throw. It is caught and the minutes count
                                            // as 0, so "12" is treated as 12:0.
                                            d2Int = Integer.parseInt(parts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d2Int = 0; // Set to 0 in case of an error
                                        }
                                    }

                                    // The finish reading must contain ":". A bare number such as
                                    // "45" is refused with a toast and blocks the save through
                                    // canSubmit.
                                    if (inputField5.getText().toString().contains(":")) {
                                        // Extract the finish reading from the "hours:minutes" format
                                        String[] parts = inputField5.getText().toString().trim().split(":");

                                        // The hours part must be numeric. A NumberFormatException
                                        // here jumps to the outer catch, which only prints the
                                        // trace.
                                        int d3Int = Integer.parseInt(parts[0]);
                                        int d4Int;
                                        try {

                                            // As with the start reading, a missing minutes part
                                            // ("12:") is caught and counts as 0 minutes.
                                            d4Int = Integer.parseInt(parts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d4Int = 0; // Set to 0 in case of an error
                                        }

                                        // With equal hours, the finish minutes must be strictly
                                        // greater. For example, start 5:10 and finish 5:40 give
                                        // "0:30", while finish 5:10 is rejected.
                                        if (d1Int == d3Int) {
                                            // If higher numbers are the same, compare lower numbers
                                            if (d2Int < d4Int) {

                                                jettingDiff = ("0:" + (d4Int - d2Int)); // Store the lower difference
                                            } else {
                                                // Clearing canSubmit does not stop the checks below.
                                                // The odometer and drainage checks still run and may
                                                // show their own toasts, but every path tests
                                                // canSubmit before opening the dialog.
                                                canSubmit = "";

                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();
                                            }

                                        } else if (d1Int < d3Int) {
                                            // If the first higher number is lower, store the difference of higher and of lower numbers
                                            jettingDiff = (String.valueOf(d3Int - d1Int) + ":" + String.valueOf(d4Int - d2Int));
                                        } else {

                                            // A finish hours value lower than the start hours is
                                            // refused the same way as a non-increasing minutes
                                            // value.
                                            canSubmit = "";

                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    } else {
                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                getString(R.string.enter_jetting_jump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                        toast.show();
                                        // Cleared after the toast, so the rest of the validation
                                        // still runs but no confirmation dialog opens on this tap.
                                        canSubmit = "";
                                    }
                                }
                            } catch (Exception e) {

                                // Any exception from the jetting parsing lands here and is only
                                // printed. canSubmit keeps whatever value it had when the
                                // exception was thrown.
                                e.printStackTrace();
                            }

                            try {
                                // A blank suction finish reading (endInput) skips the suction
                                // comparison entirely. The branch then depends only on whether a
                                // parking odometer was entered.
                                if (endInput.getText().toString().trim().length() == 0) {
                                    // A blank parking odometer means no odometer comparison is
                                    // made against it.
                                    if (parkingOdometer.getText().toString().trim().length() == 0) {
                                        Call = "Call";

                                        // At least one of the four drainage line fields must be
                                        // filled. Any single non-blank field is enough.
                                        if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                drainageLine2.getText().toString().trim().length() == 0 &&
                                                drainageLine3.getText().toString().trim().length() == 0 &&
                                                drainageLine4.getText().toString().trim().length() == 0) {

                                            // Show a toast if none of the text views have any text
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();

                                            Call = "";
                                        }

                                        // An empty Call means the drainage toast was just shown,
                                        // so the tap ends here without touching extraImageFiles.
                                        if (Call.equals("")) {

                                            return;
                                        } else {

                                            // An endMillis of 0 counts as no end time set. The
                                            // start/end order check is skipped, and the return at
                                            // the end of this block keeps the order check below
                                            // from running.
                                            if (endMillis == 0) {
                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                    // String.compareTo orders the path text character by
                                                    // character against ServerUrls.secondaryUrl. Only
                                                    // files whose path sorts strictly before it are
                                                    // copied. A path equal to it, or sorting after it,
                                                    // is left out.
                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                        extraImageFiles.add(imageFiles.get(i));
                                                    }
                                                }

                                                // The files are collected before canSubmit is read,
                                                // so a rejected jetting reading still leaves
                                                // extraImageFiles filled until the next tap clears
                                                // it.
                                                if (canSubmit.equals("")) {

                                                    return;
                                                } else {

                                                    // The network is checked again because the state can
                                                    // change between the first check and this point.
                                                    // When offline here, no dialog opens and nothing
                                                    // else happens.
                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                        // The confirmation dialog is built the same way on
                                                        // every successful path: full width, wrap-content
                                                        // height, not cancelable and with a transparent
                                                        // window background.
                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                        dialog.setContentView(R.layout.common_dialog);
                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        // Not cancelable, so back presses and outside taps
                                                        // are ignored. Only the two buttons close it.
                                                        dialog.setCancelable(false);
                                                        // A transparent window background keeps the default
                                                        // dialog frame from drawing behind the common_dialog
                                                        // layout.
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                        // Shown before the text views are looked up. The
                                                        // layout is already attached by setContentView, so
                                                        // findViewById returns its children.
                                                        dialog.show();

                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                        txtLable.setText(getString(R.string.finish));
                                                        tvmessage.setText(getString(R.string.sure_update));

                                                        // Confirming dismisses the dialog first and then
                                                        // calls setButtonsEnabled(true).
                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                dialog.dismiss();

                                                                setButtonsEnabled(true);
                                                            }
                                                        });

                                                        // Declining only dismisses. The entered values,
                                                        // extraImageFiles and the computed differences all
                                                        // stay as they are.
                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();

                                                            }
                                                        });

                                                    }
                                                }

                                                // This return ends the endMillis == 0 case whether
                                                // or not the dialog opened.
                                                return;
                                            }

                                            // When an end time is set, the start must not be after
                                            // it. Equal millis are accepted.
                                            if (startMillis <= endMillis) {
                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                        extraImageFiles.add(imageFiles.get(i));
                                                    }
                                                }

                                                if (canSubmit.equals("")) {

                                                    return;
                                                } else {

                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                        dialog.setContentView(R.layout.common_dialog);
                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        dialog.setCancelable(false);
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                        dialog.show();

                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                        txtLable.setText(getString(R.string.finish));
                                                        tvmessage.setText(getString(R.string.sure_update));

                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                dialog.dismiss();

                                                                setButtonsEnabled(true);
                                                            }
                                                        });

                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();

                                                            }
                                                        });

                                                    }
                                                }


                                            } else {
                                                // A start time later than the end time stops the
                                                // save with this toast. No dialog opens and
                                                // extraImageFiles stays empty for this tap.
                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();
                                            }

                                        }

                                    } else {

                                        // With a parking odometer entered, it must be strictly
                                        // greater than the finish odometer in inputField2. For
                                        // example, 1200 then 1250 passes, while 1250 then 1250 is
                                        // refused. Both fields must parse as int.
                                        if (Integer.parseInt(inputField2.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

                                            // Starts as "Call" and is cleared only when all four
                                            // drainage lines are blank.
                                            Call = "Call";

                                            if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                    drainageLine2.getText().toString().trim().length() == 0 &&
                                                    drainageLine3.getText().toString().trim().length() == 0 &&
                                                    drainageLine4.getText().toString().trim().length() == 0) {

                                                // Show a toast if none of the text views have any text
                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();

                                                Call = "";
                                            }

                                            if (Call.equals("")) {

                                                return;
                                            } else {

                                                // Same rule as above: an end time of 0 skips the
                                                // order check and returns after the dialog step.
                                                if (endMillis == 0) {
                                                    for (int i = 0; i < imageFiles.size(); i++) {
                                                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                            extraImageFiles.add(imageFiles.get(i));
                                                        }
                                                    }

                                                    if (canSubmit.equals("")) {

                                                        return;
                                                    } else {

                                                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                            dialog.setContentView(R.layout.common_dialog);
                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                            dialog.show();

                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                            TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                            TextView tvno = dialog.findViewById(R.id.txtNo);
                                                            TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                            txtLable.setText(getString(R.string.finish));
                                                            tvmessage.setText(getString(R.string.sure_update));

                                                            tvyes.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                    setButtonsEnabled(true);
                                                                }
                                                            });

                                                            tvno.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                }
                                                            });

                                                        }
                                                    }

                                                    return;
                                                }

                                                // The start must not be after the end. Equal values
                                                // pass.
                                                if (startMillis <= endMillis) {
                                                    for (int i = 0; i < imageFiles.size(); i++) {
                                                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                            extraImageFiles.add(imageFiles.get(i));
                                                        }
                                                    }

                                                    if (canSubmit.equals("")) {

                                                        return;
                                                    } else {

                                                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                            dialog.setContentView(R.layout.common_dialog);
                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                            dialog.show();

                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                            TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                            TextView tvno = dialog.findViewById(R.id.txtNo);
                                                            TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                            txtLable.setText(getString(R.string.finish));
                                                            tvmessage.setText(getString(R.string.sure_update));

                                                            tvyes.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                    setButtonsEnabled(true);
                                                                }
                                                            });

                                                            tvno.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    dialog.dismiss();

                                                                }
                                                            });

                                                        }
                                                    }


                                                } else {
                                                    // A start time after the end time stops the save
                                                    // with this toast.
                                                    Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                            getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                    toast.show();
                                                }

                                            }


                                        } else {
                                            // A parking odometer not above the finish odometer is
                                            // refused here. The suction and jetting results
                                            // computed above are not used on this path.
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }

                                    }

                                } else {

                                    // The suction pump readings use the same "hours:minutes"
                                    // parsing as the jetting readings above.
                                    int d1Int;
                                    int d2Int;

                                    // A blank stored suction start reading counts as 0:0.
                                    if (TextUtils.isEmpty(bookingTask.getTaskDetails().get(0).getSuctionPumpStartMeterReading())) {
                                        d1Int = 0;
                                        d2Int = 0;
                                    } else {
                                        String startTime = bookingTask.getTaskDetails().get(0).getSuctionPumpStartMeterReading();

                                        // Split the start reading by ":"
                                        String[] startParts = startTime.split(":");

                                        d1Int = Integer.parseInt(startParts[0]);
                                        try {
                                            // A start reading without a minutes part is caught
                                            // here and counts as 0 minutes. For example, "7"
                                            // becomes 7:0.
                                            d2Int = Integer.parseInt(startParts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d2Int = 0; // Set to 0 in case of an error
                                        }

                                    }

                                    // The suction finish reading must contain ":". Otherwise the
                                    // toast near the end of this branch asks for it and nothing is
                                    // saved.
                                    if (endInput.getText().toString().contains(":")) {
                                        // Split the finish reading by ":"
                                        String[] endParts = endInput.getText().toString().trim().split(":");

                                        // The hours part must be numeric. A NumberFormatException
                                        // goes to the outer catch and only prints the trace.
                                        int d3Int = Integer.parseInt(endParts[0]);
                                        int d4Int;
                                        try {

                                            d4Int = Integer.parseInt(endParts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d4Int = 0; // Set to 0 in case of an error
                                        }

                                        // Equal hours require strictly greater finish minutes. For
                                        // example, start 3:15 and finish 3:50 give suctionDiff
                                        // "0:35".
                                        if (d1Int == d3Int) {

                                            // If higher numbers are the same, compare lower numbers
                                            if (d2Int < d4Int) {

                                                // Calculate the difference between start and finish reading
                                                suctionDiff = ("0:" + (d4Int - d2Int));

                                                // After the suction check passes, the flow is the
                                                // same as for a blank endInput: drainage check, then
                                                // the end-time checks, then the dialog.
                                                if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                    Call = "Call";

                                                    if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                            drainageLine2.getText().toString().trim().length() == 0 &&
                                                            drainageLine3.getText().toString().trim().length() == 0 &&
                                                            drainageLine4.getText().toString().trim().length() == 0) {

                                                        // Show a toast if none of the text views have any text
                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                        // All four drainage lines blank stops the save here
                                                        // with a toast.
                                                        toast.show();

                                                        Call = "";
                                                    }

                                                    if (Call.equals("")) {

                                                        return;
                                                    } else {

                                                        // An end time of 0 skips the order check. The return
                                                        // after this block keeps the later check from
                                                        // running.
                                                        if (endMillis == 0) {
                                                            for (int i = 0; i < imageFiles.size(); i++) {
                                                                if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                    extraImageFiles.add(imageFiles.get(i));
                                                                }
                                                            }

                                                            if (canSubmit.equals("")) {

                                                                return;
                                                            } else {

                                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                    final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                    dialog.setContentView(R.layout.common_dialog);
                                                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    dialog.setCancelable(false);
                                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                    dialog.show();

                                                                    TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                    TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                    TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                    TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                    txtLable.setText(getString(R.string.finish));
                                                                    tvmessage.setText(getString(R.string.sure_update));

                                                                    tvyes.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                            setButtonsEnabled(true);
                                                                        }
                                                                    });

                                                                    tvno.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                        }
                                                                    });

                                                                }

                                                            }

                                                            return;
                                                        }

                                                        // The start must not be after the end. Equal millis
                                                        // pass.
                                                        if (startMillis <= endMillis) {
                                                            for (int i = 0; i < imageFiles.size(); i++) {
                                                                if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                    extraImageFiles.add(imageFiles.get(i));
                                                                }
                                                            }

                                                            if (canSubmit.equals("")) {

                                                                return;
                                                            } else {

                                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                    final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                    dialog.setContentView(R.layout.common_dialog);
                                                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    dialog.setCancelable(false);
                                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                    dialog.show();

                                                                    TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                    TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                    TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                    TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                    txtLable.setText(getString(R.string.finish));
                                                                    tvmessage.setText(getString(R.string.sure_update));

                                                                    tvyes.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                            setButtonsEnabled(true);
                                                                        }
                                                                    });

                                                                    tvno.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                        }
                                                                    });

                                                                }

                                                            }

                                                        } else {
                                                            // A start time after the end time stops the save
                                                            // here with a toast.
                                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                    getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                            toast.show();
                                                        }

                                                    }

                                                } else {
                                                    if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                        Call = "Call";

                                                        if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                                drainageLine2.getText().toString().trim().length() == 0 &&
                                                                drainageLine3.getText().toString().trim().length() == 0 &&
                                                                drainageLine4.getText().toString().trim().length() == 0) {

                                                            // Show a toast if none of the text views have any text
                                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                    getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                            toast.show();

                                                            Call = "";
                                                        }

                                                        if (Call.equals("")) {

                                                            return;
                                                        } else {

                                                            if (endMillis == 0) {
                                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                        extraImageFiles.add(imageFiles.get(i));
                                                                    }
                                                                }

                                                                if (canSubmit.equals("")) {

                                                                    return;
                                                                } else {

                                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                        dialog.setContentView(R.layout.common_dialog);
                                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        dialog.setCancelable(false);
                                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                        dialog.show();

                                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                        txtLable.setText(getString(R.string.finish));
                                                                        tvmessage.setText(getString(R.string.sure_update));

                                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                                setButtonsEnabled(true);
                                                                            }
                                                                        });

                                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                            }
                                                                        });

                                                                    }

                                                                }

                                                                return;
                                                            }

                                                            if (startMillis <= endMillis) {
                                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                        extraImageFiles.add(imageFiles.get(i));
                                                                    }
                                                                }

                                                                if (canSubmit.equals("")) {

                                                                    return;
                                                                } else {

                                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                        dialog.setContentView(R.layout.common_dialog);
                                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        dialog.setCancelable(false);
                                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                        dialog.show();

                                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                        txtLable.setText(getString(R.string.finish));
                                                                        tvmessage.setText(getString(R.string.sure_update));

                                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                                setButtonsEnabled(true);
                                                                            }
                                                                        });

                                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                            }
                                                                        });

                                                                    }

                                                                }


                                                            } else {
                                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                        getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                toast.show();
                                                            }

                                                        }


                                                    } else {
                                                        if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                            Call = "Call";

                                                            if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                                    drainageLine2.getText().toString().trim().length() == 0 &&
                                                                    drainageLine3.getText().toString().trim().length() == 0 &&
                                                                    drainageLine4.getText().toString().trim().length() == 0) {

                                                                // Show a toast if none of the text views have any text
                                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                        getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                toast.show();

                                                                Call = "";
                                                            }

                                                            if (Call.equals("")) {

                                                                return;
                                                            } else {

                                                                if (endMillis == 0) {
                                                                    for (int i = 0; i < imageFiles.size(); i++) {
                                                                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                            extraImageFiles.add(imageFiles.get(i));
                                                                        }
                                                                    }

                                                                    if (canSubmit.equals("")) {

                                                                        return;
                                                                    } else {

                                                                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                            dialog.setContentView(R.layout.common_dialog);
                                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                            dialog.setCancelable(false);
                                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                            dialog.show();

                                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                            TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                            TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                            TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                            txtLable.setText(getString(R.string.finish));
                                                                            tvmessage.setText(getString(R.string.sure_update));

                                                                            tvyes.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dialog.dismiss();

                                                                                    setButtonsEnabled(true);
                                                                                }
                                                                            });

                                                                            tvno.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dialog.dismiss();

                                                                                }
                                                                            });

                                                                        }

                                                                    }

                                                                    return;
                                                                }

                                                                if (startMillis <= endMillis) {
                                                                    for (int i = 0; i < imageFiles.size(); i++) {
                                                                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                            extraImageFiles.add(imageFiles.get(i));
                                                                        }
                                                                    }

                                                                    if (canSubmit.equals("")) {

                                                                        return;
                                                                    } else {

                                                                        if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                            final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                            dialog.setContentView(R.layout.common_dialog);
                                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                            dialog.setCancelable(false);
                                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                            dialog.show();

                                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                            TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                            TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                            TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                            txtLable.setText(getString(R.string.finish));
                                                                            tvmessage.setText(getString(R.string.sure_update));

                                                                            tvyes.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dialog.dismiss();

                                                                                    setButtonsEnabled(true);
                                                                                }
                                                                            });

                                                                            tvno.setOnClickListener(new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    dialog.dismiss();

                                                                                }
                                                                            });

                                                                        }

                                                                    }


                                                                } else {
                                                                    Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                            getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                    toast.show();
                                                                }

                                                            }


                                                        } else {

                                                            // A parking odometer, when entered, must be strictly
                                                            // greater than the finish odometer. Both must parse
                                                            // as int.
                                                            if (Integer.parseInt(inputField2.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

                                                                Call = "Call";

                                                                if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                                        drainageLine2.getText().toString().trim().length() == 0 &&
                                                                        drainageLine3.getText().toString().trim().length() == 0 &&
                                                                        drainageLine4.getText().toString().trim().length() == 0) {

                                                                    // Show a toast if none of the text views have any text
                                                                    Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                            getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                    toast.show();

                                                                    Call = "";
                                                                }

                                                                if (Call.equals("")) {

                                                                    return;
                                                                } else {

                                                                    if (endMillis == 0) {
                                                                        for (int i = 0; i < imageFiles.size(); i++) {
                                                                            if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                                extraImageFiles.add(imageFiles.get(i));
                                                                            }
                                                                        }

                                                                        if (canSubmit.equals("")) {

                                                                            return;
                                                                        } else {

                                                                            if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                                final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                                dialog.setContentView(R.layout.common_dialog);
                                                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                dialog.setCancelable(false);
                                                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                                dialog.show();

                                                                                TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                                TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                                TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                                TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                                txtLable.setText(getString(R.string.finish));
                                                                                tvmessage.setText(getString(R.string.sure_update));

                                                                                tvyes.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        dialog.dismiss();

                                                                                        setButtonsEnabled(true);
                                                                                    }
                                                                                });

                                                                                tvno.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        dialog.dismiss();

                                                                                    }
                                                                                });

                                                                            }

                                                                        }

                                                                        return;
                                                                    }

                                                                    if (startMillis <= endMillis) {
                                                                        for (int i = 0; i < imageFiles.size(); i++) {
                                                                            if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                                extraImageFiles.add(imageFiles.get(i));
                                                                            }
                                                                        }

                                                                        if (canSubmit.equals("")) {

                                                                            return;
                                                                        } else {

                                                                            if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                                final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                                dialog.setContentView(R.layout.common_dialog);
                                                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                                dialog.setCancelable(false);
                                                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                                dialog.show();

                                                                                TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                                TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                                TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                                TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                                txtLable.setText(getString(R.string.finish));
                                                                                tvmessage.setText(getString(R.string.sure_update));

                                                                                tvyes.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        dialog.dismiss();

                                                                                        setButtonsEnabled(true);
                                                                                    }
                                                                                });

                                                                                tvno.setOnClickListener(new View.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(View v) {
                                                                                        dialog.dismiss();

                                                                                    }
                                                                                });

                                                                            }

                                                                        }


                                                                    } else {
                                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                                getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                        toast.show();
                                                                    }

                                                                }

                                                            } else {
                                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                        getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                toast.show();
                                                            }

                                                        }

                                                    }

                                                }
                                            } else {
                                                // With equal hours, finish minutes that are not
                                                // greater than the start minutes stop the save here.
                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();
                                            }

                                        } else if (d1Int < d3Int) {
                                            // If the first higher number is lower, store the difference of higher and of lower numbers
                                            suctionDiff = (String.valueOf(d3Int - d1Int) + ":" + String.valueOf(d4Int - d2Int));

                                            // When the finish hours are above the start hours,
                                            // this flow follows the same drainage, end-time and
                                            // dialog steps as the equal-hours case.
                                            if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                Call = "Call";

                                                if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                        drainageLine2.getText().toString().trim().length() == 0 &&
                                                        drainageLine3.getText().toString().trim().length() == 0 &&
                                                        drainageLine4.getText().toString().trim().length() == 0) {

                                                    // Show a toast if none of the text views have any text
                                                    Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                            getString(R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                    toast.show();

                                                    Call = "";
                                                }

                                                if (Call.equals("")) {

                                                    return;
                                                } else {

                                                    // An end time of 0 skips the start/end order check
                                                    // for this path too.
                                                    if (endMillis == 0) {
                                                        for (int i = 0; i < imageFiles.size(); i++) {
                                                            if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                extraImageFiles.add(imageFiles.get(i));
                                                            }
                                                        }

                                                        if (canSubmit.equals("")) {

                                                            return;
                                                        } else {

                                                            if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                dialog.setContentView(R.layout.common_dialog);
                                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                dialog.setCancelable(false);
                                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                dialog.show();

                                                                TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                txtLable.setText(getString(R.string.finish));
                                                                tvmessage.setText(getString(R.string.sure_update));

                                                                tvyes.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();

                                                                        setButtonsEnabled(true);
                                                                    }
                                                                });

                                                                tvno.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();

                                                                    }
                                                                });

                                                            }

                                                        }

                                                        return;
                                                    }

                                                    // The start must not be after the end, with equal
                                                    // values accepted.
                                                    if (startMillis <= endMillis) {
                                                        for (int i = 0; i < imageFiles.size(); i++) {
                                                            if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                extraImageFiles.add(imageFiles.get(i));
                                                            }
                                                        }

                                                        if (canSubmit.equals("")) {

                                                            return;
                                                        } else {

                                                            if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                dialog.setContentView(R.layout.common_dialog);
                                                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                dialog.setCancelable(false);
                                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                dialog.show();

                                                                TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                txtLable.setText(getString(R.string.finish));
                                                                tvmessage.setText(getString(R.string.sure_update));

                                                                tvyes.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();

                                                                        setButtonsEnabled(true);
                                                                    }
                                                                });

                                                                tvno.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.dismiss();

                                                                    }
                                                                });

                                                            }

                                                        }

                                                    } else {
                                                        // A start time after the end time stops the save
                                                        // here.
                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                        toast.show();
                                                    }

                                                }

                                            } else {
                                                // With a parking odometer entered, the parking
                                                // odometer must also exceed the finish odometer
                                                // before the drainage check runs.
                                                if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                    Call = "Call";

                                                    if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                            drainageLine2.getText().toString().trim().length() == 0 &&
                                                            drainageLine3.getText().toString().trim().length() == 0 &&
                                                            drainageLine4.getText().toString().trim().length() == 0) {

                                                        // Show a toast if none of the text views have any text
                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                getString(R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                        toast.show();

                                                        Call = "";
                                                    }

                                                    if (Call.equals("")) {

                                                        return;
                                                    } else {

                                                        if (endMillis == 0) {
                                                            for (int i = 0; i < imageFiles.size(); i++) {
                                                                if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                    extraImageFiles.add(imageFiles.get(i));
                                                                }
                                                            }

                                                            if (canSubmit.equals("")) {

                                                                return;
                                                            } else {

                                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                    final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                    dialog.setContentView(R.layout.common_dialog);
                                                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    dialog.setCancelable(false);
                                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                    dialog.show();

                                                                    TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                    TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                    TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                    TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                    txtLable.setText(getString(R.string.finish));
                                                                    tvmessage.setText(getString(R.string.sure_update));

                                                                    tvyes.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                            setButtonsEnabled(true);
                                                                        }
                                                                    });

                                                                    tvno.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                        }
                                                                    });

                                                                }

                                                            }

                                                            return;
                                                        }

                                                        if (startMillis <= endMillis) {
                                                            for (int i = 0; i < imageFiles.size(); i++) {
                                                                if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                    extraImageFiles.add(imageFiles.get(i));
                                                                }
                                                            }

                                                            if (canSubmit.equals("")) {

                                                                return;
                                                            } else {

                                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                    final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                    dialog.setContentView(R.layout.common_dialog);
                                                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                    dialog.setCancelable(false);
                                                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                    dialog.show();

                                                                    TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                    TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                    TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                    TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                    txtLable.setText(getString(R.string.finish));
                                                                    tvmessage.setText(getString(R.string.sure_update));

                                                                    tvyes.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                            setButtonsEnabled(true);
                                                                        }
                                                                    });

                                                                    tvno.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                            dialog.dismiss();

                                                                        }
                                                                    });

                                                                }

                                                            }


                                                        } else {
                                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                    getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                            toast.show();
                                                        }

                                                    }


                                                } else {
                                                    // The parking odometer must be strictly greater than
                                                    // the finish odometer in inputField2.
                                                    if (Integer.parseInt(inputField2.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

                                                        // Here Call is set in both branches: "" when all
                                                        // four drainage lines are blank, and "Call"
                                                        // otherwise.
                                                        if (drainageLine1.getText().toString().trim().length() == 0 &&
                                                                drainageLine2.getText().toString().trim().length() == 0 &&
                                                                drainageLine3.getText().toString().trim().length() == 0 &&
                                                                drainageLine4.getText().toString().trim().length() == 0) {

                                                            // Show a toast if none of the text views have any text
                                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                    getString(R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                            toast.show();

                                                            Call = "";
                                                        } else {
                                                            Call = "Call";
                                                        }

                                                        // An empty Call ends the tap after the drainage
                                                        // toast.
                                                        if (Call.equals("")) {

                                                            return;
                                                        } else {

                                                            if (endMillis == 0) {
                                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                        extraImageFiles.add(imageFiles.get(i));
                                                                    }
                                                                }

                                                                if (canSubmit.equals("")) {

                                                                    return;
                                                                } else {

                                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                        dialog.setContentView(R.layout.common_dialog);
                                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        dialog.setCancelable(false);
                                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                        dialog.show();

                                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                        txtLable.setText(getString(R.string.finish));
                                                                        tvmessage.setText(getString(R.string.sure_update));

                                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                                setButtonsEnabled(true);
                                                                            }
                                                                        });

                                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                            }
                                                                        });

                                                                    }

                                                                }

                                                                return;
                                                            }

                                                            if (startMillis <= endMillis) {
                                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                                        extraImageFiles.add(imageFiles.get(i));
                                                                    }
                                                                }

                                                                if (canSubmit.equals("")) {

                                                                    return;
                                                                } else {

                                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                                        dialog.setContentView(R.layout.common_dialog);
                                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                                        dialog.setCancelable(false);
                                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                        dialog.show();

                                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                                        txtLable.setText(getString(R.string.finish));
                                                                        tvmessage.setText(getString(R.string.sure_update));

                                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                                setButtonsEnabled(true);
                                                                            }
                                                                        });

                                                                        tvno.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                dialog.dismiss();

                                                                            }
                                                                        });

                                                                    }

                                                                }


                                                            } else {
                                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                        getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                                toast.show();
                                                            }

                                                        }

                                                    } else {
                                                        // A parking odometer not above the finish odometer
                                                        // is refused with greter_meter.
                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                        toast.show();
                                                    }
                                                }
                                            }

                                        } else {

                                            // Finish hours lower than the start hours are refused
                                            // with greter_meter.
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    } else {
                                        // A suction finish reading without ":" is refused here.
                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                getString(R.string.enter_suction_pump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                        toast.show();
                                    }
                                }
                            } catch (Exception e) {

                                // Parsing failures anywhere in the odometer, drainage or suction
                                // steps land here. They are only printed, so the user sees no
                                // toast for them.
                                e.printStackTrace();
                            }

                        } else {
                            // Reached when the finish odometer is not strictly greater than the
                            // reached-location odometer.
                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                            toast.show();
                        }
                    }
                } else {

                    // Offline taps go straight to submitForm(). None of the field, odometer or
                    // time checks above run on this path.
                    submitForm();

                }
            }
        });

        // Runs after all listeners are attached, so fields it fills are already wired.
        populateFields();

        // Permissions are checked after the form is built, so the screen is usable while the
        // request is shown.
        if (!EasyPermissions.hasPermissions(this, permissions)) {

            // Request code 102 identifies this request. The string is the rationale text
            // EasyPermissions shows when a rationale is needed.
            EasyPermissions.requestPermissions(this, "Please allow app", 102, permissions);
        }

    }

}
