/*
 * Runs the form that edits the start of a booked vehicle task: parking location, checklist,
 * leaving and reaching times, odometer and meter readings, start location and photos. With a
 * network, onCreate reads the booking from the "Data" extra and starts a chain.
 * fetchParkingLocations calls fetchCheckLists, whose reply requests old task data and then calls
 * loadSavedData to prefill the form; submit goes to submitStartBooking. Without a network, parking
 * locations and checklists come from DatabaseHelper and the task detail from the "Data2" extra,
 * and submit rewrites the local checklist and image rows and marks the booking Started. Photos
 * pass through openCamera, onActivityResult and SaveImageTask, which stamps each picture and files
 * it according to the "Typee" preference written just before the camera opens; the checklist
 * arrays, the parallel image lists and the parking name and id lists are shared by all these paths
 * and must stay index-aligned.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import app.callback.JsonObjectListener;

import api.model.ParkingLocation;
import api.model.ParkingLocationResponse;

import api.model.CheckListItem;
import api.model.CheckListResponse;

import api.model.OldTaskItem;
import api.model.OldTaskResponse;
import com.google.gson.Gson;

import app.adapter.TaskPhotoAdapter;
import app.adapter.TaskPhotoPickerAdapter;

import app.config2.AppPreferences;
import app.config2.LocationTracker;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.toast.CustomToast;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonArrayListener;
import app.store.KeyTypes;

import api.model.BookingResponse;
import api.model.BookingTask;
import api.model.BookingTaskDetail;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

/**
 * Receives the outcome of EasyPermissions requests through onPermissionsGranted and
 * onPermissionsDenied. onRequestPermissionsResult hands the raw system result to EasyPermissions
 * so that those two callbacks fire.
 */
public class GU_Edit_StartTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    // ==========================================================
    // UI Components
    // ==========================================================

    // Header
    ConstraintLayout headerLayout;
    /**
     * Header icons looked up inside headerLayout by initViews. initViews shows only backButton and
     * hides the filter and sync icons, and only the back icon gets a click listener here.
     */
    ImageView backButton, filterDateButton, syncButton;
    /**
     * Header title. initViews sets the plain start-task text, and the online branch of onCreate
     * appends the first task detail's vehicle number in parentheses when one is present.
     */
    TextView titleView;

    // Parking & checklist
    AutoCompleteTextView parkingLocationInput;
    /**
     * Summary of ticked checklist titles joined by commas, such as "Brakes,Lights". Submit refuses
     * to continue while it is empty, so its text also serves as the sign that a checklist choice
     * was made.
     */
    EditText checkListField;
    /**
     * Leaving-parking time as text in dd-MM-yyyy HH:mm. checkDateTimes parses it into
     * parkingTimeMillis, and fetchIgnitionTime may overwrite it with the ignition-on time or the
     * default time.
     */
    EditText parkingTimeField;
    /**
     * Reaching-location time in the same dd-MM-yyyy HH:mm form. checkDateTimes turns it into
     * maxLocationTimeMillis, the upper bound for the leaving time.
     */
    EditText locationTimeField;

    // Location views
    TextView fetchLocationButton;
    /**
     * Shown in place of fetchLocationButton while a location lookup is pending;
     * fetchCurrentLocation swaps the two back on each of its outcomes.
     */
    ProgressBar loadingSpinner;
    /**
     * Start address and coordinates, filled by fetchCurrentLocation or by loadSavedData from saved
     * values. All three must be non-empty for submit to pass.
     */
    EditText addressField, latitudeField, longitudeField;

    // Photo buttons
    ImageView photoView1, photoView2, photoView3, photoView4, photoView5;

    // Images section
    RecyclerView imagesRecycler;

    // Vehicle readings
    EditText odometerField,
            odometerReachingField,
            jettingReadingField,
            suctionPumpField;

    // Other UI
    TextView ignitionTextView;

    // ==========================================================
    // Data Models & Responses
    // ==========================================================
    List<OldTaskItem> oldTaskItems;
    /**
     * Parsed reply of fetchOldTaskData. oldTaskItems holds its list, whose first item supplies the
     * last odometer and the last task time.
     */
    OldTaskResponse oldTaskResponse;

    /**
     * Checklist master list from the server. It stays null until fetchCheckLists gets a successful
     * reply, and the online checklist click uses that null to choose between fetching and opening
     * the dialog.
     */
    List<CheckListItem> checkListItems;
    CheckListResponse checkListResponse;

    /**
     * Parking locations from the server, copied into parkingLocationNames and parkingLocationIds
     * for the autocomplete field.
     */
    List<ParkingLocation> parkingLocations;
    ParkingLocationResponse parkingLocationResponse;

    /**
     * Filled by fetchBookingDetails, which reads images from the first booking's first task detail
     * only.
     */
    List<BookingTask> bookingList;
    /**
     * The booking passed as JSON in the "Data" extra. The online requests and the online part of
     * loadSavedData read its first task detail, so that list must hold at least one entry.
     */
    BookingTask booking;
    BookingResponse bookingResponse;
    /**
     * Task detail passed as JSON in the "Data2" extra. onCreate parses it only in the offline
     * branch, and the offline paths of loadSavedData and submit read the booking id and the saved
     * values from it.
     */
    BookingTaskDetail oldBookingData = null;

    // Lists used for parking locations
    ArrayList<String> parkingLocationNames = new ArrayList<>();
    /**
     * Parallel to parkingLocationNames: the id at index i belongs to the name at index i. The
     * item-click listener and offline loadSavedData use this to map between names and ids.
     */
    ArrayList<String> parkingLocationIds = new ArrayList<>();

    // ==========================================================
    // Dialogs & Checklist UI
    // ==========================================================
    AlertDialog.Builder checkListDialogBuilder;

    /**
     * checkListTitles, checkListIds and checkedItems share indexes, so entry i of each describes
     * the same checklist item. Every dialog handler and loadSavedData relies on that.
     */
    String[] checkListTitles;
    String[] checkListIds;
    /**
     * Checklist ids that loadSavedData finds already saved for the booking. They are matched
     * against checkListIds to tick the dialog.
     */
    String[] checkedIds;
    /**
     * Tick state handed to setMultiChoiceItems. The dialog writes each tick back into this array,
     * so the OK handlers read it directly and the per-item click listeners stay empty.
     */
    boolean[] checkedItems;
    /**
     * JSON array string of the ticked ids, for example [{"CheckListID":"4"},{"CheckListID":"9"}].
     * submitStartBooking sends it as CheckListData; it stays empty until a selection or saved data
     * fills it.
     */
    String checkListData = "";

    // ==========================================================
    // Fields - Form Values
    // ==========================================================
    String parkingLocationId = "";
    /**
     * Fallback text for parkingTimeField. Whenever the ignition lookup fails or finds nothing,
     * fetchIgnitionTime writes defaultParkingDate and defaultParkingTime joined by a space.
     */
    String defaultParkingDate = "";
    String defaultParkingTime = "";
    String defaultLocationDate = "";
    String defaultLocationTime = "";
    String locationDateText = "", locationTimeValue = "";
    /**
     * Last trimmed texts that checkDateTimes read from the two time fields before parsing them.
     */
    String parkingTimeText = "";
    String locationTimeText = "";

    // ==========================================================
    // Local Database & DB Lists
    // ==========================================================
    DatabaseHelper databaseHelper;

    /**
     * Rows read from DatabaseHelper in the offline branch. Keys such as ParkingLocationName,
     * ParkingLocationID, CheckListTitle and CheckListID name the columns copied into the UI lists
     * and arrays.
     */
    ArrayList<HashMap<String, String>> localParkingLocations = null;
    ArrayList<HashMap<String, String>> localCheckLists = null;

    /**
     * Checklist ids chosen in offline mode. The offline OK handlers and offline loadSavedData fill
     * it, and offline submit writes one local row per entry.
     */
    ArrayList<String> selectedCheckListIds = new ArrayList<>();

    // ==========================================================
    // Dates
    // ==========================================================
    final Calendar calendar = Calendar.getInstance();

    int selectedYear;
    int selectedMonth;
    int selectedDay;
    int selectedHour;
    int selectedMinute;

    /**
     * Parsed time fields. checkDateTimes keeps their millisecond values so that submit can check
     * the range without parsing again.
     */
    Date parkingDate;
    Date locationDate;

    /**
     * parkingTimeMillis must lie between minParkingTimeMillis and maxLocationTimeMillis. A max of
     * 0 means no reaching time has been parsed yet, and checkDateTimes then skips the upper bound.
     */
    long parkingTimeMillis;
    long maxLocationTimeMillis;
    long minParkingTimeMillis;

    /**
     * Bound that the leaving odometer must exceed on submit. It is 0 until fetchOldTaskData stores
     * the last reading minus one.
     */
    int odometerStart = 0;
    /**
     * Last task time reported by fetchOldTaskData, or empty when the reply gives none.
     */
    String lastTaskDateTime = "";

    /**
     * Time printed on photo stamps. fetchServerTime fills it asynchronously from the time service;
     * the device clock is used offline or when that request fails.
     */
    String currentDateTime = "";

    // ==========================================================
    // Images
    // ==========================================================
    private String photoPath = "";
    /**
     * Bitmap decoded from a gallery pick in the constructor's first launcher.
     */
    private Bitmap capturedBitmap;

    // Stored photos
    File tempPhotoFile;
    /**
     * Files of the five numbered photo slots, set as each slot's picture is filed.
     */
    File photoFile1, photoFile2, photoFile3, photoFile4, photoFile5;

    // Capture & selected image lists
    ArrayList<File> selectedImages = new ArrayList<>();
    /**
     * Photos of the numbered slots in slot order, with index 0 for slot one. The click guards open
     * slot n only when exactly n-1 photos are held, and submit appends all of them to
     * selectedImages.
     */
    ArrayList<File> capturedImages = new ArrayList<>();

    // Image details for attached server images
    ArrayList<File> imageFiles = new ArrayList<>();
    /**
     * imageIds, imageSubIds, imageBookingIds and imageBookingNos run parallel to imageFiles.
     * Online code fills imageIds with server image ids and offline code fills imageSubIds with
     * local row ids; new photos get empty strings so the indexes stay aligned.
     */
    ArrayList<String> imageIds = new ArrayList<>();
    ArrayList<String> imageSubIds = new ArrayList<>();
    ArrayList<String> imageBookingIds = new ArrayList<>();
    ArrayList<String> imageBookingNos = new ArrayList<>();

    /**
     * Absolute path of the file openCamera created for the camera to write into. The result for
     * request 1002 passes this path to SaveImageTask.
     */
    public static String cameraImagePath = "no image selected";
    /**
     * File of the last gallery pick, set by the constructor's first launcher.
     */
    File cameraFile;

    // ==========================================================
    // Location Tracking
    // ==========================================================
    LocationTracker locationTracker;
    /**
     * Last coordinates read from LocationTracker; their text forms and currentAddress feed the
     * photo stamp.
     */
    Double latitude, longitude;

    /**
     * An empty latitudeText makes SaveImageTask print only the time, and an empty currentAddress
     * leaves the address line out of the stamp.
     */
    String latitudeText = "", longitudeText = "", currentAddress = "";

    // ==========================================================
    // Permissions
    // ==========================================================
    private final String[] requiredPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // ==========================================================
    // Activity result launchers
    // ==========================================================
    ActivityResultLauncher<Intent> cameraLauncher1;
    /**
     * cameraLauncher1 to cameraLauncher5 are launched by onPermissionsGranted for request codes
     * 101 to 105. Each one files its thumbnail into the slot with the same number.
     */
    ActivityResultLauncher<Intent> cameraLauncher2;
    ActivityResultLauncher<Intent> cameraLauncher3;
    ActivityResultLauncher<Intent> cameraLauncher4;
    ActivityResultLauncher<Intent> cameraLauncher5;

    // ==========================================================
    // onCreate
    // ==========================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_edit_start_task_form);

        // The layout supplies its own header (customToolbar), so the default action bar is hidden.
        getSupportActionBar().hide();

        // Views are bound before anything below reads them or sets listeners on them; every view
        // field is null until this call.
        initViews();

        Gson jsonParser = new Gson();
        // "Data" carries the booking JSON and "Data2" the task detail JSON; Gson maps them to
        // BookingTask and BookingTaskDetail.
        String data = getIntent().getStringExtra("Data");
        String data2 = getIntent().getStringExtra("Data2");

        // booking is parsed in both modes because offline loadSavedData still reads its booking
        // number for the image list.
        booking = jsonParser.fromJson(data, BookingTask.class);

        // The helper must exist before the offline branch below reads parking locations and
        // checklists from it. A failed createDatabase is only logged, and the reads still go
        // ahead.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        try {
            databaseHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // General photo button. "ImageSix" matches none of the slot names that SaveImageTask
        // checks, so the result lands in imageFiles rather than a numbered slot. Location and time
        // are refreshed first for the stamp; fetchServerTime answers asynchronously, so the stamp
        // shows whatever currentDateTime holds when SaveImageTask finishes.
        findViewById(R.id.linImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs;
                SharedPreferences.Editor editor;
                prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                editor = prefs.edit();
                // Typee picks where SaveImageTask files the picture, and Typee2 = Capture is what
                // onActivityResult checks. commit writes synchronously, so both values are stored
                // before the camera opens.
                editor.putString("Typee", "ImageSix");
                editor.putString("Typee2", "Capture");
                editor.commit();
                loadCurrentAddress();
                // Online, the stamp time is requested from the time service; offline the device
                // clock is used at once.
                if (AppUtils.isNetworkAvailable(GU_Edit_StartTaskFormActivity.this)) {
                    fetchServerTime();
                } else {
                    currentDateTime = AppUtils.getCurrentDateTime();
                }
                openCamera();
            }
        });

        // Online: the fetch chain fills parking locations, then the checklist, then old task data
        // and the saved values. The title becomes the start-task text followed by, for example,
        // (V-17) when the first task detail has vehicle number V-17.
        if (AppUtils.isNetworkAvailable(this)) {
            checkNetworkAndFetchParkingLocations(true);
            if (!TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getVehicleNo())) {
                titleView.setText(getString(R.string.start_task) + " (" + booking.getBookingTaskDetails().get(0).getVehicleNo() + ")");
            } else {
                titleView.setText(getString(R.string.start_task));
            }
        } else {
            // Offline: parking names and ids are rebuilt from the local table, keeping the two
            // lists index-aligned for the item-click listener.
            localParkingLocations = null;
            parkingLocationNames.clear();
            parkingLocationIds.clear();
            localParkingLocations = databaseHelper.getParkingLocations();
            for (int i = 0; i < localParkingLocations.size(); i++) {
                parkingLocationNames.add(localParkingLocations.get(i).get("ParkingLocationName"));
                parkingLocationIds.add(localParkingLocations.get(i).get("ParkingLocationID"));
            }
            ArrayAdapter adapter = new ArrayAdapter(GU_Edit_StartTaskFormActivity.this, android.R.layout.simple_list_item_1, parkingLocationNames);
            parkingLocationInput.setAdapter(adapter);
            // Only the offline branch needs the separate task detail; online code reads the detail
            // embedded in booking.
            oldBookingData = jsonParser.fromJson(data2, BookingTaskDetail.class);
            // loadLocalCheckLists calls loadSavedData itself, after the checklist arrays exist.
            loadLocalCheckLists();
        }

        parkingLocationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The dropdown may show a filtered subset, so the chosen text is looked up in the
                // full name list to find the index of its id. With duplicate names indexOf returns
                // the first, so that entry's id is used.
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                int position = parkingLocationNames.indexOf(selectedItem);
                parkingLocationId = parkingLocationIds.get(position);
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        // Both time fields open pickers through helper listener classes that receive this activity
        // and the dd-MM-yyyy HH:mm format, the same pattern that checkDateTimes and
        // fetchIgnitionTime parse.
        parkingTimeField.setOnClickListener(new StartTaskDateClickListener(GU_Edit_StartTaskFormActivity.this, sdf));
        locationTimeField.setOnClickListener(new StartTaskAltDateClickListener(GU_Edit_StartTaskFormActivity.this, sdf));

        // Slot one opens without a sequence check, so it can be retaken at any time; SaveImageTask
        // then replaces index 0.
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs;
                SharedPreferences.Editor editor;
                prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                editor = prefs.edit();
                editor.putString("Typee", "ImageOne");
                editor.putString("Typee2", "Capture");
                editor.commit();
                openCamera();
            }
        });

        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot two opens only when exactly one slot photo exists. Slots three to five
                // below follow the same rule with sizes 2, 3 and 4, so photos are taken in order,
                // and a middle slot can't be retaken once a later one is filled.
                if (capturedImages.size() == 1) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("Typee", "ImageTwo");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    openCamera();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 2) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("Typee", "ImageThree");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    openCamera();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 3) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("Typee", "ImageFour");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    openCamera();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 4) {
                    SharedPreferences prefs;
                    SharedPreferences.Editor editor;
                    prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("Typee", "ImageFive");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    openCamera();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The back icon behaves like system back: onBackPressed finishes with the fade transition,
        // which is applied once more here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Clears the old values and shows the spinner, then waits 2500 ms before reading the
        // location. The Handler is created on the main thread, so fetchCurrentLocation runs there
        // and may update the views.
        fetchLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingSpinner.setVisibility(View.VISIBLE);
                fetchLocationButton.setVisibility(View.INVISIBLE);
                latitudeField.setText("");
                longitudeField.setText("");
                addressField.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchCurrentLocation();
                    }
                }, 2500);
            }
        });

        findViewById(R.id.LinChecklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offline branch below reuses the arrays built by loadLocalCheckLists instead
                // of fetching.
                if (AppUtils.isNetworkAvailable(GU_Edit_StartTaskFormActivity.this)) {
                    // Online, the first click fetches the checklist when none has been loaded yet.
                    // fetchCheckLists builds the arrays and a dialog builder without showing it,
                    // so the list appears on the next click.
                    if (checkListItems == null) {
                        checkNetworkAndFetchCheckLists(true);
                    } else {
                        // A fresh builder is made on each click, so the dialog opens with the
                        // current checkedItems ticks.
                        checkListDialogBuilder = new AlertDialog.Builder(GU_Edit_StartTaskFormActivity.this);
                        try {
                            checkListDialogBuilder.setMultiChoiceItems(checkListTitles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Not cancelable, so only OK or Cancel closes it.
                        checkListDialogBuilder.setCancelable(false);
                        checkListDialogBuilder.setTitle(getString(R.string.check_list));
                        checkListDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    ArrayList<String> checkListIdArr = new ArrayList<>();
                                    checkListField.setText("");
                                    // Rebuilds the summary from scratch. With titles Brakes,
                                    // Lights and Tyres and ticks on the first and third, the field
                                    // reads "Brakes,Tyres," before the trailing comma is cut.
                                    for (int i = 0; i < checkedItems.length; i++) {
                                        if (checkedItems[i]) {
                                            checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                            checkListIdArr.add(checkListIds[i]);
                                        }
                                    }

                                    // Delete last ","
                                    String finalString = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                    // With nothing ticked the text is empty, substring(0, -1)
                                    // throws, and the outer catch leaves the field empty and
                                    // checkListData as it was; submit then stops at the checklist
                                    // check.
                                    checkListField.setText(finalString);

                                    // Builds one object per ticked id, in master-list order, for
                                    // example [{"CheckListID":"4"}], the CheckListData format that
                                    // submitStartBooking sends.
                                    JSONArray jsonArray = new JSONArray();
                                    for (int o = 0; o < checkListIdArr.size(); o++) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("CheckListID", checkListIdArr.get(o));
                                        jsonArray.put(o, jsonObject);
                                    }
                                    try {
                                        checkListData = String.valueOf(jsonArray);
                                    } catch (Exception e) {
                                        checkListData = "";
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Cancel adds no handling of its own and only closes the dialog.
                        checkListDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        checkListDialogBuilder.create().show();
                    }
                } else {
                    // Offline, the arrays built by loadLocalCheckLists are reused. Unlike the
                    // online handler, OK here also refreshes selectedCheckListIds, which offline
                    // submit writes to the database.
                    checkListDialogBuilder = new AlertDialog.Builder(GU_Edit_StartTaskFormActivity.this);
                    try {
                        checkListDialogBuilder.setMultiChoiceItems(checkListTitles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkListDialogBuilder.setCancelable(false);
                    checkListDialogBuilder.setTitle(getString(R.string.check_list));
                    checkListDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                // Cleared first, so unticking an item drops it from the stored
                                // selection.
                                selectedCheckListIds.clear();
                                ArrayList<String> checkListIdArr = new ArrayList<>();
                                checkListField.setText("");
                                for (int i = 0; i < checkedItems.length; i++) {
                                    if (checkedItems[i]) {
                                        checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                        checkListIdArr.add(checkListIds[i]);
                                        selectedCheckListIds.add(checkListIds[i]);
                                    }
                                }

                                // Delete last ","
                                String finalString = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                checkListField.setText(finalString);

                                JSONArray jsonArray = new JSONArray();
                                for (int o = 0; o < checkListIdArr.size(); o++) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("CheckListID", checkListIdArr.get(o));
                                    jsonArray.put(o, jsonObject);
                                }
                                try {
                                    checkListData = String.valueOf(jsonArray);
                                } catch (Exception e) {
                                    checkListData = "";
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    checkListDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    checkListDialogBuilder.create().show();
                }
            }
        });

        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on every press, so repeated submits don't add the same files twice.
                selectedImages.clear();
                String errorText = "";
                // Checks run in order, and only the first failing one shows its message. Nothing
                // is sent or saved until all of them pass.
                if (TextUtils.isEmpty(parkingLocationId)) {
                    errorText = getString(R.string.select_parking_location);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (odometerField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.select_parking_location);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (odometerReachingField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.enter_odometer_of_vehicle_reaching_work_location);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (imageFiles.size() == 0) {
                    errorText = getString(R.string.select_image);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (checkListField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.select_check_list);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (parkingTimeField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.enter_vehicle_leaving_parking_time);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (locationTimeField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.enter_vehicle_reaching_location_time);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                } else if (latitudeField.getText().toString().trim().length() == 0 || longitudeField.getText().toString().trim().length() == 0 || addressField.getText().toString().trim().length() == 0) {
                    errorText = getString(R.string.get_current_location);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (odometerStart >= Integer.parseInt(odometerField.getText().toString())) {
                    errorText = getString(R.string.Odometer_grater);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (Integer.parseInt(odometerField.getText().toString()) >= Integer.parseInt(odometerReachingField.getText().toString())) {
                    errorText = getString(R.string.greter_meter);
                    CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else {

                    // Jetting and suction readings are optional, but a value that is given must
                    // contain a colon, so "12:30" passes and "1230" is rejected. An empty
                    // isValidate or isValidate2 means a rule failed, and the submit stops.
                    String isValidate = "";
                    if (jettingReadingField.getText().toString().trim().length() == 0) {
                        isValidate = "True";
                    } else {
                        isValidate = "True";
                        if (jettingReadingField.getText().toString().contains(":")) {
                        } else {
                            errorText = getString(R.string.enter_jetting_starting_meter_reading);
                            CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            isValidate = "";
                        }
                    }

                    if (isValidate.equals("")) {
                    } else {
                        String isValidate2 = "";
                        if (suctionPumpField.getText().toString().trim().length() == 0) {
                            isValidate2 = isValidate;
                        } else {
                            isValidate2 = "True";
                            if (suctionPumpField.getText().toString().contains(":")) {
                            } else {
                                errorText = getString(R.string.enter_suction_pump_starting_meter_reading);
                                CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                isValidate2 = "";
                            }
                        }

                        if (isValidate2.equals("")) {
                        } else {
                            // Compares the millisecond values kept by checkDateTimes rather than
                            // parsing the fields again, so edits to the text only count once
                            // checkDateTimes has parsed them.
                            if (minParkingTimeMillis > parkingTimeMillis) {
                                errorText = getString(R.string.select_valid_date_time);
                                CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            } else if (parkingTimeMillis > maxLocationTimeMillis) {
                                errorText = getString(R.string.select_valid_date_time);
                                CustomToast.makeCustomToast(getApplicationContext(), errorText, Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            } else {

                                // Only images that are not yet on the server are uploaded
                                for (int i = 0; i < imageFiles.size(); i++) {
                                    String imagePath = String.valueOf(imageFiles.get(i));
                                    String imagePathServer = ServerUrls.secondaryUrl;

                                    if (imagePath.compareTo(imagePathServer) < 0) {
                                        selectedImages.add(imageFiles.get(i));
                                    }
                                }
                                // The photos of the numbered slots go with them.
                                selectedImages.addAll(capturedImages);

                                // Both modes ask for confirmation first. Online, OK hands off to
                                // checkNetworkAndSubmitStartBooking, which checks the network
                                // again before sending.
                                if (AppUtils.isNetworkAvailable(GU_Edit_StartTaskFormActivity.this)) {
                                    final Dialog dialog = new Dialog(GU_Edit_StartTaskFormActivity.this);
                                    dialog.setContentView(R.layout.common_dialog);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.show();

                                    TextView tvLabel = dialog.findViewById(R.id.txtLable);
                                    TextView tvDetails = dialog.findViewById(R.id.tvMessage);
                                    TextView tvNo = dialog.findViewById(R.id.txtNo);
                                    TextView tvOk = dialog.findViewById(R.id.tvOk);
                                    tvLabel.setText(getString(R.string.start));
                                    // The confirmation uses the shared common_dialog layout with
                                    // its own No and OK buttons and can't be cancelled by tapping
                                    // outside.
                                    tvDetails.setText(getString(R.string.sure_update));
                                    tvOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            checkNetworkAndSubmitStartBooking(true);
                                        }
                                    });

                                    tvNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Offline, the form is saved to the local database instead of
                                    // being sent.
                                    final Dialog dialog = new Dialog(GU_Edit_StartTaskFormActivity.this);
                                    dialog.setContentView(R.layout.common_dialog);
                                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    dialog.setCancelable(false);
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.show();

                                    TextView tvLabel = dialog.findViewById(R.id.txtLable);
                                    TextView tvDetails = dialog.findViewById(R.id.tvMessage);
                                    TextView tvNo = dialog.findViewById(R.id.txtNo);
                                    TextView tvOk = dialog.findViewById(R.id.tvOk);
                                    tvLabel.setText(getString(R.string.start));
                                    tvDetails.setText(getString(R.string.sure_update));
                                    tvOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            // Existing checklist rows and Start image rows for the
                                            // booking are deleted first, so the rows written next
                                            // match exactly the current selection.
                                            databaseHelper.deleteBookingCheckLists(String.valueOf(oldBookingData.getBookingId()));
                                            databaseHelper.deleteBookingImages(String.valueOf(oldBookingData.getBookingId()), "Start");

                                            // One row per selected checklist id, with the created
                                            // and updated stamps both set to the same current ISO
                                            // time.
                                            for (int i = 0; i < selectedCheckListIds.size(); i++) {
                                                String currentTimeStamp = AppUtils.getCurrentIsoDate();
                                                String Type = "Start";
                                                String IsActive = "1";
                                                String IsDelete = "0";
                                                databaseHelper.insertBookingCheckList(String.valueOf(oldBookingData.getBookingId()), String.valueOf(oldBookingData.getBookingTaskDetailId()), selectedCheckListIds.get(i), Type, IsActive, IsDelete, currentTimeStamp, currentTimeStamp);
                                            }

                                            // Image rows store each file's path as text, general
                                            // photos and slot photos alike, with type Start.
                                            for (int i = 0; i < selectedImages.size(); i++) {
                                                String currentTimeStamp = AppUtils.getCurrentIsoDate();
                                                String Type = "Start";
                                                String IsActive = "1";
                                                String IsDelete = "0";
                                                databaseHelper.insertBookingImage(String.valueOf(oldBookingData.getBookingId()), String.valueOf(oldBookingData.getBookingTaskDetailId()), Type, String.valueOf(selectedImages.get(i)), IsActive, IsDelete, currentTimeStamp, currentTimeStamp);
                                            }

                                            // Writes the form values, the user type and id from
                                            // AppPreferences, status Started and the current
                                            // device time into the local start record.
                                            // BookingTaskDetailID comes from the intent extra, not
                                            // from oldBookingData.
                                            databaseHelper.updateStartBooking(String.valueOf(oldBookingData.getBookingId()), getIntent().getStringExtra("BookingTaskDetailID"), parkingLocationId, parkingTimeField.getText().toString().trim(), locationTimeField.getText().toString().trim(), odometerField.getText().toString().trim(), odometerReachingField.getText().toString().trim(), jettingReadingField.getText().toString().trim(), suctionPumpField.getText().toString().trim(), latitudeField.getText().toString().trim(), longitudeField.getText().toString().trim(), addressField.getText().toString().trim(), AppPreferences.getString(ProfileKeys.userType), AppPreferences.getString(ProfileKeys.userId), "Started", AppUtils.getCurrentDateTime());
                                            databaseHelper.updateBookingStatus(String.valueOf(oldBookingData.getBookingId()), "Started");

                                            // After saving, the success dialog's OK returns to the
                                            // dashboard with SINGLE_TOP and finishes this screen.
                                            final SweetAlertDialog alertDialog = new SweetAlertDialog(GU_Edit_StartTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            alertDialog.setTitleText(getString(R.string.success));
                                            alertDialog.setContentText(getString(R.string.update_success));
                                            alertDialog.setCancelable(false);
                                            alertDialog.setConfirmText(getString(R.string.okay));
                                            alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog) {
                                                    dialog.dismissWithAnimation();
                                                    Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    });

                                    tvNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads a fix from a new LocationTracker, reverse-geocodes it to one address line and writes
     * the coordinates and address into the form. If no location is available, the tracker's
     * settings alert is shown instead; any exception just restores the fetch button.
     */
    private void fetchCurrentLocation() {
        try {
            locationTracker = new LocationTracker(GU_Edit_StartTaskFormActivity.this);
            if (locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(GU_Edit_StartTaskFormActivity.this, Locale.getDefault());
                try {
                    // Asks for at most one address. An empty result makes get(0) throw, which sets
                    // currentAddress to empty, while an IOException keeps the previous address.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        currentAddress = addresses.get(0).getAddressLine(0);
                    } catch (Exception e) {
                        currentAddress = "";
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d("Current Address", latitudeText + "," + longitudeText + "," + currentAddress);

                latitudeField.setText(latitudeText);
                longitudeField.setText(longitudeText);
                addressField.setText(currentAddress);
                // Puts the cursor at the end of the address text.
                addressField.setSelection(currentAddress.length());

                // Every path brings the Fetch button back, so a failed fetch can be retried.
                if (loadingSpinner.getVisibility() == View.VISIBLE) {
                    loadingSpinner.setVisibility(View.INVISIBLE);
                    fetchLocationButton.setVisibility(View.VISIBLE);
                }
            } else {
                loadingSpinner.setVisibility(View.INVISIBLE);
                fetchLocationButton.setVisibility(View.VISIBLE);
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            loadingSpinner.setVisibility(View.INVISIBLE);
            fetchLocationButton.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as fetchCurrentLocation, but it leaves the form alone. It only refreshes
     * latitudeText, longitudeText and currentAddress, which SaveImageTask prints on the next photo
     * stamp.
     */
    private void loadCurrentAddress() {
        try {
            locationTracker = new LocationTracker(GU_Edit_StartTaskFormActivity.this);
            if (locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(GU_Edit_StartTaskFormActivity.this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        currentAddress = addresses.get(0).getAddressLine(0);
                    } catch (Exception e) {
                        currentAddress = "";
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d("Current Address", latitudeText + "," + longitudeText + "," + currentAddress);

            } else {
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the leaving time and shows a toast when it falls outside the allowed range, then
     * parses the reaching time into maxLocationTimeMillis. Because the bound is updated last, the
     * leaving check uses the reaching time from the previous call: if the reaching field changes
     * from 10:00 to 09:00, a leaving time of 09:30 is only flagged on the next call or at submit.
     */
    void checkDateTimes() {

        parkingTimeText = parkingTimeField.getText().toString().trim();
        Log.d("TAG_kkkkk", parkingTimeText);

        DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        try {
            // A parse failure skips both range checks and leaves parkingTimeMillis at its old
            // value.
            parkingDate = sdf.parse(parkingTimeText);
            parkingTimeMillis = parkingDate.getTime();
            Log.d("TAG_Aaaa", String.valueOf(parkingTimeMillis));

            if (minParkingTimeMillis > parkingTimeMillis) {
                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
            } else {
                try {
                    // 0 means no reaching time has been parsed yet, so the upper bound is skipped.
                    if (maxLocationTimeMillis == 0.0) {
                    } else if (parkingTimeMillis > maxLocationTimeMillis) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    }
                } catch (Exception e) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reaching time that fails to parse leaves maxLocationTimeMillis at its previous value.
        locationTimeText = locationTimeField.getText().toString().trim();
        try {
            locationDate = sdf.parse(locationTimeText);
            maxLocationTimeMillis = locationDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the entry at position from imageFiles, imageSubIds, imageBookingIds and
     * imageBookingNos together, then rebinds the strip with a new TaskPhotoPickerAdapter over the
     * shorter lists. position must be a valid index in each of the four lists.
     */
    public void removeImage(int position) {

        imageFiles.remove(position);
        imageSubIds.remove(position);
        imageBookingIds.remove(position);
        imageBookingNos.remove(position);

        if (imageFiles == null) {
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imagesRecycler.setLayoutManager(manager);
            imagesRecycler.setItemAnimator(new DefaultItemAnimator());
            imagesRecycler.setAdapter(null);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imagesRecycler.setLayoutManager(manager);
            imagesRecycler.setItemAnimator(new DefaultItemAnimator());
            imagesRecycler.setAdapter(new TaskPhotoPickerAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageSubIds, imageBookingIds, imageBookingNos, "Start"));
        }
    }

    /**
     * Fetches the current time for the Asia/Kolkata zone from a public time service and stores its
     * datetime field in currentDateTime. An error or a missing field falls back to the device time
     * from AppUtils.
     */
    void fetchServerTime() {
        KeyFactory.createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata")
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .getAsJsonObject(new JsonObjectListener() {
                    @Override
                    public void onError(ApiError error) {
                        currentDateTime = AppUtils.getCurrentDateTime();
                        Log.d("Data", error + "");
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            currentDateTime = response.getString("datetime");
                        } catch (Exception e) {
                            currentDateTime = AppUtils.getCurrentDateTime();
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Request codes 101 to 105 launch the matching slot camera launcher once every permission
        // from AppUtils.getRequiredPermissions is held. Any other code, including the 1 used by
        // loadLocalCheckLists, fetches the location instead. While some permissions are still
        // missing, those are requested again under code 1, so the next grant ends in the location
        // branch.
        if (requestCode == 101) {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher1.launch(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 102) {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher2.launch(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 103) {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher3.launch(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 104) {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher4.launch(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 105) {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher5.launch(intent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(GU_Edit_StartTaskFormActivity.this));
            } else {
                fetchCurrentLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial only shows a toast; nothing is requested again here.
        Toast.makeText(getApplicationContext(), "Permission not granted.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Resizes the captured file off the main thread. Then, on the main thread, it stamps the
     * picture, saves it to the gallery and files it as a slot photo or a general photo according
     * to the Typee preference.
     */
    public class SaveImageTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Without a path the result is null, which onPostExecute turns into an early return.
            if (strings.length == 0 || strings[0] == null) {
                return null;
            }
            // The tag passed to resizeAndSaveImage names this screen; the returned value is the
            // path of the saved file.
            return AppUtils.resizeAndSaveImage(strings[0], "GU_Edit_StartTaskFormActivity");
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(String path) {

            // The stamp has up to three lines: coordinates, address and time. Without a latitude
            // it shows only the time; coordinates without an address give two lines.
            String stampText = "";
            if (latitudeText.equals("")) {
                stampText = "DateTime: " + currentDateTime;
            } else {
                if (currentAddress.equals("")) {
                    stampText = "Coordinates: " + latitudeText + "," + longitudeText + "\n" + "DateTime: " + currentDateTime;
                } else {
                    try {

                        final StringBuilder string = new StringBuilder(currentAddress);
                        System.out.println("string = " + string);
                        // Breaks the address after its 60th character so the stamp wraps. A
                        // shorter address makes insert throw, and the catch builds the same stamp
                        // without the break. The wrapped text is stored back into currentAddress.
                        string.insert(60, '\n');
                        System.out.print("After insertion = ");
                        System.out.println(string.toString());
                        currentAddress = string.toString();

                        stampText = "Coordinates: " + latitudeText + "," + longitudeText + "\n" + "Address: " + currentAddress + "\n" + "DateTime: " + currentDateTime;
                    } catch (Exception e) {
                        stampText = "Coordinates: " + latitudeText + "," + longitudeText + "\n" + "Address: " + currentAddress + "\n" + "DateTime: " + currentDateTime;

                        e.printStackTrace();
                    }
                }
            }

            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // No picture could be read (none was saved, or the resize failed): nothing is filed.
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            // The stamp is drawn onto the decoded bitmap, and that stamped copy is what gets saved
            // and filed.
            Bitmap stampedBitmap = AppUtils.addTextWatermark(GU_Edit_StartTaskFormActivity.this, bitmap, stampText);

            bos.toByteArray();

            // The content Uri of the saved image is turned into a file path by getRealPathFromUri,
            // and that path is what the lists hold and what is later uploaded.
            Uri imagePath = AppUtils.saveImageToGallery(GU_Edit_StartTaskFormActivity.this, stampedBitmap);

            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageOne")) {
                photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile1 = new File(getRealPathFromUri(imagePath));
                // Slot 1 has no sequence guard. Retaking it replaces the first item.
                if (capturedImages.isEmpty()) {
                    capturedImages.add(0, photoFile1);
                } else {
                    capturedImages.set(0, photoFile1);
                }
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageTwo")) {
                photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile2 = new File(getRealPathFromUri(imagePath));
                // Slots two to five insert at fixed indexes 1 to 4. add(index) needs the list to
                // hold at least that many items, which the click guards ensure; for example, slot
                // two opens only at size 1, so its insert lands at the end.
                capturedImages.add(1, photoFile2);

            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageThree")) {
                photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile3 = new File(getRealPathFromUri(imagePath));
                capturedImages.add(2, photoFile3);

            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFour")) {
                photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile1 = new File(getRealPathFromUri(imagePath));
                capturedImages.add(3, photoFile1);

            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFive")) {
                photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile5 = new File(getRealPathFromUri(imagePath));
                capturedImages.add(4, photoFile5);

            } else {

                // Any other Typee, including "ImageSix" from the general button and an empty
                // value, appends to the general list. Online, an empty imageIds entry marks a
                // photo not yet on the server; offline, an empty imageSubIds entry marks one with
                // no local row yet. The booking id and number lists get empty strings to stay
                // aligned.
                if (AppUtils.isNetworkAvailable(GU_Edit_StartTaskFormActivity.this)) {
                    tempPhotoFile = new File(getRealPathFromUri(imagePath));
                    imageFiles.add(tempPhotoFile);
                    imageIds.add("");
                    imageBookingIds.add("");
                    imageBookingNos.add("");

                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imagesRecycler.setLayoutManager(manager);
                    imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    // Online uses TaskPhotoAdapter over imageIds and offline uses
                    // TaskPhotoPickerAdapter over imageSubIds, the same pairing loadSavedData uses
                    // in each mode.
                    imagesRecycler.setAdapter(new TaskPhotoAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos, "Start"));
                } else {
                    tempPhotoFile = new File(getRealPathFromUri(imagePath));
                    imageFiles.add(tempPhotoFile);
                    imageSubIds.add("");
                    imageBookingIds.add("");
                    imageBookingNos.add("");

                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imagesRecycler.setLayoutManager(manager);
                    imagesRecycler.setItemAnimator(new DefaultItemAnimator());

                    imagesRecycler.setAdapter(new TaskPhotoPickerAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageSubIds, imageBookingIds, imageBookingNos, "Start"));
                }
            }

            // Typee is reset after each filing, so a slot choice applies to one picture only.
            SharedPreferences prefs;
            SharedPreferences.Editor editor;
            prefs = getSharedPreferences("UserData", MODE_PRIVATE);
            editor = prefs.edit();
            editor.putString("Photoo", "");
            editor.putString("Typee", "");
            editor.commit();
        }
    }

    /**
     * Returns the DATA column of the first row for contentUri, or the Uri's path (file Uri) when there is no content
     * resolver or the query gives no cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String realpath = contentUri.getPath();
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                realpath = cursor.getString(idx);
                cursor.close();
            }
        }
        return realpath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Closes with the same fade transition as the back icon.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Requests this booking's data for its booking date and rebuilds the general photo strip from
     * the first booking's first task detail, keeping only Start images. Server images are held as
     * File objects built from ServerUrls.secondaryUrl plus the image name, the form the submit
     * loop compares against.
     */
    public void fetchBookingDetails() {
        try {
            // The date range is the single booking date and ScreenName is Start; the remaining
            // filters are sent empty.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleBookingForApp")
                    .addBodyParameter("BookingID", booking.getBookingId())
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("VehicleUserID", AppPreferences.getString(ProfileKeys.userId))
                    .addBodyParameter("ScreenName", "Start")
                    .addBodyParameter("StartDate", booking.getBookingDate())
                    .addBodyParameter("EndDate", booking.getBookingDate())
                    .addBodyParameter("UserID", "")
                    .addBodyParameter("UserTypeID", "")
                    .addBodyParameter("UserType", "")
                    .addBodyParameter("BookingTypeID", "")
                    .addBodyParameter("BookingNo", "")
                    .addBodyParameter("ZoneID", "")
                    .addBodyParameter("DistrictID", "")
                    .addBodyParameter("MuncipalityID", "")
                    .addBodyParameter("WardID", "")
                    .addBodyParameter("Priority", "")
                    .addBodyParameter("BookingStatus", "")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            Log.d("Data", error + "");
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {

                                        // The lists are cleared only after a successful reply, so
                                        // a failed request leaves the current strip as it was.
                                        imageFiles.clear();
                                        imageIds.clear();
                                        imageBookingIds.clear();
                                        imageBookingNos.clear();

                                        bookingResponse = new Gson().fromJson(response.toString(), BookingResponse.class);
                                        bookingList = bookingResponse.getBookings();

                                        // A null image list and a list with no Start images both
                                        // end with an empty strip.
                                        if (bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail() == null) {
                                            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            imagesRecycler.setLayoutManager(manager);
                                            imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                            imagesRecycler.setAdapter(null);
                                        } else {

                                            for (int i = 0; i < bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().size(); i++) {

                                                if (bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImageType().equals("Start")) {
                                                    imageFiles.add(new File(ServerUrls.secondaryUrl + bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImage()));
                                                    imageIds.add(String.valueOf(bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getBookingImageDetailId()));
                                                    imageBookingIds.add(booking.getBookingId());
                                                    imageBookingNos.add(booking.getBookingNo());
                                                }
                                            }

                                            if (imageFiles.size() == 0) {
                                                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                imagesRecycler.setLayoutManager(manager);
                                                imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                                imagesRecycler.setAdapter(null);
                                            } else {
                                                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                imagesRecycler.setLayoutManager(manager);
                                                imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                                imagesRecycler.setAdapter(new TaskPhotoAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos, "Start"));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Loads active Task checklists, rebuilds the three index-aligned checklist arrays with every
     * entry unticked and prepares the dialog builder. Whatever the status, a parsed reply then
     * continues the startup chain.
     */
    void fetchCheckLists() {
        AppUtils.showProgress(GU_Edit_StartTaskFormActivity.this);
        try {
            // Filters to active, not deleted Task checklists of the stored company and client.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "CheckList/getCheckList")
                    .addBodyParameter("CheckListID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("CheckListType", "Task")
                    .addBodyParameter("IsActive", "true")
                    .addBodyParameter("IsDelete", "false")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", error + "");
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        checkListResponse = new Gson().fromJson(response.toString(), CheckListResponse.class);
                                        checkListItems = checkListResponse.getCheckLists();
                                        // An empty list only shows an alert and leaves the arrays
                                        // as they were.
                                        if (!checkListItems.isEmpty()) {
                                            checkListTitles = new String[checkListItems.size()];
                                            checkListIds = new String[checkListItems.size()];
                                            checkedItems = new boolean[checkListItems.size()];

                                            for (int i = 0; i < checkListItems.size(); i++) {
                                                checkListTitles[i] = checkListItems.get(i).getCheckListTitle();
                                                checkListIds[i] = checkListItems.get(i).getCheckListId();
                                                checkedItems[i] = false;
                                            }

                                            checkListDialogBuilder = new AlertDialog.Builder(GU_Edit_StartTaskFormActivity.this);
                                            try {
                                                checkListDialogBuilder.setMultiChoiceItems(checkListTitles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            checkListDialogBuilder.setCancelable(false);
                                            checkListDialogBuilder.setTitle(getString(R.string.check_list));
                                            checkListDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        ArrayList<String> checkListIdArr = new ArrayList<>();
                                                        checkListField.setText("");
                                                        for (int i = 0; i < checkedItems.length; i++) {
                                                            if (checkedItems[i]) {
                                                                checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                                                checkListIdArr.add(checkListIds[i]);
                                                            }
                                                        }

                                                        // Delete last ","
                                                        String finalString = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                                        checkListField.setText(finalString);

                                                        JSONArray jsonArray = new JSONArray();
                                                        for (int o = 0; o < checkListIdArr.size(); o++) {
                                                            JSONObject jsonObject = new JSONObject();
                                                            jsonObject.put("CheckListID", checkListIdArr.get(o));
                                                            jsonArray.put(o, jsonObject);
                                                        }
                                                        try {
                                                            checkListData = String.valueOf(jsonArray);
                                                        } catch (Exception e) {
                                                            checkListData = "";
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            checkListDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                                            checkListDialogBuilder.create();
                                        } else {
                                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                } else {
                                    AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));
                                }
                                // After any parsed reply the progress is closed and the chain goes
                                // on. Old task data is requested, then loadSavedData ticks saved
                                // items by matching ids against the arrays just built, so it must
                                // come after them. A transport error ends the chain in onError.
                                AppUtils.dismissProgress();
                                checkNetworkAndFetchOldTaskData(true);
                                loadSavedData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Loads active parking locations for the stored company into the parallel name and id lists
     * and the autocomplete adapter, then continues the startup chain with the checklist request.
     */
    void fetchParkingLocations() {
        AppUtils.showProgress(GU_Edit_StartTaskFormActivity.this);
        try {
            // The lists are emptied before the request, so a reload doesn't append duplicates.
            parkingLocationNames.clear();
            parkingLocationIds.clear();

            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "ParkingLoction/getParkingLocation")
                    .addBodyParameter("ParkingLocationID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("CountryID", "")
                    .addBodyParameter("StateID", "")
                    .addBodyParameter("CityID", "")
                    .addBodyParameter("IsActive", "true")
                    .addBodyParameter("IsDelete", "false")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", error + "");
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        parkingLocationResponse = new Gson().fromJson(response.toString(), ParkingLocationResponse.class);
                                        parkingLocations = parkingLocationResponse.getParkingLocations();
                                        if (!parkingLocations.isEmpty()) {

                                            for (int i = 0; i < parkingLocations.size(); i++) {
                                                parkingLocationNames.add(parkingLocations.get(i).getParkingLocationName());
                                                parkingLocationIds.add(parkingLocations.get(i).getParkingLocationId());
                                            }
                                            ArrayAdapter adapter = new ArrayAdapter(GU_Edit_StartTaskFormActivity.this, android.R.layout.simple_list_item_1, parkingLocationNames);
                                            parkingLocationInput.setAdapter(adapter);
                                        } else {
                                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                } else {
                                    AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));
                                }
                                AppUtils.dismissProgress();
                                // Reached after any parsed reply, successful or not; a transport
                                // error ends the chain in onError instead.
                                checkNetworkAndFetchCheckLists(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Loads the last odometer and last task date-time from the old task data for this booking task
     * detail and booking date.
     */
    void fetchOldTaskData() {
        AppUtils.showProgress(GU_Edit_StartTaskFormActivity.this);
        try {
            // Keyed by the booking's task detail id, booking id and booking date.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleOldTaskData")
                    .addBodyParameter("BookingTaskDetailID", booking.getBookingTaskDetailId())
                    .addBodyParameter("BookingID", booking.getBookingId())
                    .addBodyParameter("BookingDate", booking.getBookingDate())
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", error + "");
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        oldTaskResponse = new Gson().fromJson(response.toString(), OldTaskResponse.class);
                                        oldTaskItems = oldTaskResponse.getOldTaskItems();
                                        if (!oldTaskItems.isEmpty()) {
                                            // An empty last odometer resets the bound to 0, so any
                                            // positive leaving reading passes.
                                            if (TextUtils.isEmpty(oldTaskItems.get(0).getLastOdometer())) {
                                                odometerStart = 0;
                                            } else {
                                                // The value is stored minus 1 so the submit check
                                                // rejects only leaving readings below the last one:
                                                // a last reading of 1200 is stored as 1199. A
                                                // non-numeric value throws and leaves odometerStart
                                                // unchanged.
                                                odometerStart = Integer.parseInt(oldTaskItems.get(0).getLastOdometer()) - 1;
                                            }

                                            if (TextUtils.isEmpty(oldTaskItems.get(0).getLastTaskDateTime())) {
                                                lastTaskDateTime = "";
                                            } else {
                                                lastTaskDateTime = oldTaskItems.get(0).getLastTaskDateTime();
                                            }
                                        } else {
                                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                } else {
                                    AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));
                                }
                                AppUtils.dismissProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Asks the tracking service at ServerUrls.tertiaryUrl when the vehicle's ignition turned on
     * near the entered leaving time, and if found, puts that time in the leaving field; otherwise
     * the field falls back to the default date and time. Each outcome ends in checkDateTimes, so
     * the range check sees the final value.
     */
    void fetchIgnitionTime() {

        AppUtils.showProgress(GU_Edit_StartTaskFormActivity.this);
        try {

            // The field has no seconds, so ":00" is appended before the day-month-year order is
            // turned into year-month-day; 09:15 becomes 09:15:00 with the date order reversed.
            String timeStr = parkingTimeField.getText().toString() + ":00";
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = inputFormat.parse(timeStr);

            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = outputFormat.format(date);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ignitionStatus", "on");
            jsonBody.put("dateTime", time);
            // The device name is the first task detail's vehicle number, and toleranceTime is sent
            // as the fixed text "60".
            jsonBody.put("deviceName", booking.getBookingTaskDetails().get(0).getVehicleNo());
            jsonBody.put("toleranceTime", "60");

            KeyFactory.createPostRequest(ServerUrls.tertiaryUrl)
                    .setBody(jsonBody)
                    .setTag("test")
                    .setPriority(RequestPriority.MEDIUM)
                    .build()
                    .getAsJsonArray(new JsonArrayListener() {
                        @Override
                        public void onError(ApiError error) {

                            AppUtils.dismissProgress();
                            // On error the ignition label is hidden, the leaving time is reset to
                            // the default and the range is checked again.
                            ignitionTextView.setVisibility(View.GONE);
                            parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);
                            checkDateTimes();
                            Log.d("error", error.toString());
                        }

                        @Override
                        public void onResponse(JSONArray response) {

                            try {
                                // Only the first object of the reply array is read. Its msg must
                                // be exactly "success", and its time is converted back to
                                // dd-MM-yyyy HH:mm, dropping the seconds.
                                if (String.valueOf(response.getJSONObject(0).get("msg")).equals("success")) {

                                    String dateTime = String.valueOf(response.getJSONObject(0).get("time"));
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = inputFormat.parse(dateTime);

                                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                                    String time = outputFormat.format(date);
                                    parkingTimeField.setText(time);
                                    // The label shows that the leaving time now comes from the
                                    // ignition record.
                                    ignitionTextView.setVisibility(View.VISIBLE);
                                } else {
                                    ignitionTextView.setVisibility(View.GONE);
                                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.ignition_time_not_found), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                    parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);
                                }
                                checkDateTimes();
                            } catch (JSONException e) {
                                // Malformed JSON or time text is handled as a request error, which
                                // restores the default time and reruns checkDateTimes;
                                // dismissProgress then runs once more below.
                                onError(new ApiError(0, String.valueOf(response), e));
                            } catch (ParseException e) {
                                onError(new ApiError(0, String.valueOf(response), e));
                            }

                            AppUtils.dismissProgress();
                        }
                    });

        } catch (Exception e) {
            // A failure to parse the current field text or to build the body also falls back to
            // the default time.
            AppUtils.dismissProgress();
            parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);
            checkDateTimes();
            e.printStackTrace();
        }
    }

    /**
     * Runs fetchIgnitionTime only when the active network reports both available and connected;
     * otherwise only a toast is shown.
     */
    void checkNetworkAndFetchIgnitionTime(boolean isConnected) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchIgnitionTime();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same network gate, in front of the first request of the startup chain.
     */
    void checkNetworkAndFetchParkingLocations(boolean isConnected) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchParkingLocations();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void checkNetworkAndFetchOldTaskData(boolean isConnected) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchOldTaskData();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void checkNetworkAndFetchCheckLists(boolean isConnected) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchCheckLists();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the start data to setStartBooking: as a plain form post when there are no new images,
     * and as multipart with a TaskImages file list otherwise. Both carry the same fields. Only
     * status "1" with the exact message "Successfully Started." counts as success and leads back
     * to the dashboard.
     */
    void submitStartBooking() {
        AppUtils.showProgress(GU_Edit_StartTaskFormActivity.this);
        try {
            KeyTypes.ApiRequest request;
            // selectedImages holds only the local files gathered on submit, so an edit that keeps
            // just server images goes as a plain form.
            if (selectedImages.isEmpty()) {
                request = KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/setStartBooking")
                        .addBodyParameter("BookingTaskDetailID", booking.getBookingTaskDetailId())
                        .addBodyParameter("BookingID", booking.getBookingId())
                        .addBodyParameter("ParkingLocationID", parkingLocationId)
                        .addBodyParameter("VehicleLeaveParkingTime", parkingTimeField.getText().toString().trim())
                        .addBodyParameter("VehicleReachedLocationTime", locationTimeField.getText().toString().trim())
                        .addBodyParameter("VehicleLeaveParkingOdometer", odometerField.getText().toString().trim())
                        .addBodyParameter("VehicleReachedLocationOdometer", odometerReachingField.getText().toString().trim())
                        .addBodyParameter("JettingStartMeterReading", jettingReadingField.getText().toString().trim())
                        .addBodyParameter("SuctionPumpStartMeterReading", suctionPumpField.getText().toString().trim())
                        .addBodyParameter("BookingStartLatitude", latitudeField.getText().toString().trim())
                        .addBodyParameter("BookingStartLongitude", longitudeField.getText().toString().trim())
                        .addBodyParameter("BookingStartAddress", addressField.getText().toString().trim())
                        .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addBodyParameter("BookingNo", booking.getBookingNo())
                        .addBodyParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addBodyParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .addBodyParameter("CheckListData", checkListData)
                        .addBodyParameter("IsUpdateSecondTime", "true")
                        .addBodyParameter("BookingStartDataEntryByType", "")
                        .addBodyParameter("BookingStartDataUpdateByType", "App")
                        .setTag("test")
                        .setPriority(RequestPriority.IMMEDIATE)
                        .build();
            } else {
                // IsUpdateSecondTime = true and BookingStartDataUpdateByType = App are fixed
                // values in both request forms.
                request = KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setStartBooking")
                        .addMultipartParameter("BookingTaskDetailID", booking.getBookingTaskDetailId())
                        .addMultipartParameter("BookingID", booking.getBookingId())
                        .addMultipartParameter("ParkingLocationID", parkingLocationId)
                        .addMultipartParameter("VehicleLeaveParkingTime", parkingTimeField.getText().toString().trim())
                        .addMultipartParameter("VehicleReachedLocationTime", locationTimeField.getText().toString().trim())
                        .addMultipartParameter("VehicleLeaveParkingOdometer", odometerField.getText().toString().trim())
                        .addMultipartParameter("VehicleReachedLocationOdometer", odometerReachingField.getText().toString().trim())
                        .addMultipartParameter("JettingStartMeterReading", jettingReadingField.getText().toString().trim())
                        .addMultipartParameter("SuctionPumpStartMeterReading", suctionPumpField.getText().toString().trim())
                        .addMultipartParameter("BookingStartLatitude", latitudeField.getText().toString().trim())
                        .addMultipartParameter("BookingStartLongitude", longitudeField.getText().toString().trim())
                        .addMultipartParameter("BookingStartAddress", addressField.getText().toString().trim())
                        .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addMultipartParameter("BookingNo", booking.getBookingNo())
                        .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .addMultipartParameter("CheckListData", checkListData)
                        .addMultipartParameter("IsUpdateSecondTime", "true")
                        .addMultipartParameter("BookingStartDataEntryByType", "")
                        .addMultipartParameter("BookingStartDataUpdateByType", "App")
                        .addMultipartFileList("TaskImages", selectedImages)
                        .setTag("test")
                        .setPriority(RequestPriority.IMMEDIATE)
                        .build();
            }

            request.getAsJsonObject(new JsonObjectListener() {
                @Override
                public void onError(ApiError error) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                    Log.d("Data", error + "");
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The progress is closed before the status is read, so any parsed reply
                        // clears it.
                        AppUtils.dismissProgress();
                        if (response.getString("status").equals("1")) {
                            if (response.getString("message").equals("Successfully Started.")) {
                                final SweetAlertDialog alertDialog = new SweetAlertDialog(GU_Edit_StartTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                alertDialog.setTitleText(getString(R.string.success));
                                alertDialog.setContentText(getString(R.string.update_success));
                                alertDialog.setCancelable(false);
                                alertDialog.setConfirmText(getString(R.string.okay));
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                // Any other message, even with status 1, shows the not-started
                                // alert and keeps the form as filled.
                                AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.not_start));
                            }
                        } else {
                            AppUtils.showAlert(GU_Edit_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.not_start));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.dismissProgress();
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Checks the network again when OK is pressed. If it is down, only a toast appears and the
     * form stays as filled.
     */
    void checkNetworkAndSubmitStartBooking(boolean isConnected) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            submitStartBooking();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefills the form from data already saved for this task: online from booking's first task
     * detail, offline from oldBookingData and the local database. It needs the checklist arrays to
     * exist, which is why fetchCheckLists and loadLocalCheckLists call it only after building
     * them. Any exception ends the prefill at the step where it happened.
     */
    void loadSavedData() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                if (TextUtils.isEmpty(String.valueOf(booking.getBookingTaskDetails().get(0).getParkingLocationId()))) {
                    parkingLocationId = "";
                } else {
                    parkingLocationId = String.valueOf(booking.getBookingTaskDetails().get(0).getParkingLocationId());
                    parkingLocationInput.setText(booking.getBookingTaskDetails().get(0).getParkingLocationName());
                }

                // Each saved text is copied into its field, and an empty value clears the field.
                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getVehicleLeaveParkingOdometer())) {
                    odometerField.setText("");
                } else {
                    odometerField.setText(booking.getBookingTaskDetails().get(0).getVehicleLeaveParkingOdometer());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer())) {
                    odometerReachingField.setText("");
                } else {
                    odometerReachingField.setText(booking.getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getJettingStartMeterReading())) {
                    jettingReadingField.setText("");
                } else {
                    jettingReadingField.setText(booking.getBookingTaskDetails().get(0).getJettingStartMeterReading());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading())) {
                    suctionPumpField.setText("");
                } else {
                    suctionPumpField.setText(booking.getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading());
                }

                if (booking.getBookingTaskDetails().get(0).getBookingTaskCheckListDetail() == null) {
                    checkListField.setText("");
                } else {

                    ArrayList<String> checkListIdArr = new ArrayList<>();
                    String selectedText = "";

                    // Saved checklist ids are ticked by matching them against the master list.
                    // With checkListIds ["1","2","3"] and saved ids ["3","1"], checkedItems
                    // becomes true, false, true, and the field lists the first and third titles in
                    // master-list order.
                    checkedIds = new String[booking.getBookingTaskDetails().get(0).getBookingTaskCheckListDetail().size()];
                    for (int i = 0; i < booking.getBookingTaskDetails().get(0).getBookingTaskCheckListDetail().size(); i++) {
                        checkedIds[i] = String.valueOf(booking.getBookingTaskDetails().get(0).getBookingTaskCheckListDetail().get(i).getCheckListId());
                    }

                    for (int i = 0; i < checkListIds.length; i++) {
                        for (int j = 0; j < checkedIds.length; j++) {
                            if (checkListIds[i].equals(checkedIds[j])) {
                                checkedItems[i] = true;
                                checkListIdArr.add(checkListIds[i]);
                                selectedText = selectedText + checkListTitles[i] + ",";
                            }
                        }
                    }

                    // Delete last ","
                    String finalString = selectedText.substring(0, selectedText.length() - 1);
                    checkListField.setText(finalString);

                    // checkListData is rebuilt from the same matches, so an unchanged submit
                    // resends the saved selection.
                    JSONArray jsonArray = new JSONArray();
                    for (int o = 0; o < checkListIdArr.size(); o++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CheckListID", checkListIdArr.get(o));
                        jsonArray.put(o, jsonObject);
                    }
                    try {
                        checkListData = String.valueOf(jsonArray);
                    } catch (Exception e) {
                        checkListData = "";
                        e.printStackTrace();
                    }
                }

                if (booking.getBookingTaskDetails().get(0).getBookingTaskImageDetail() == null) {
                } else {

                    // Only Start images are shown. Each becomes a File from
                    // ServerUrls.secondaryUrl plus its name, and its server id goes into imageIds
                    // at the same index.
                    for (int i = 0; i < booking.getBookingTaskDetails().get(0).getBookingTaskImageDetail().size(); i++) {
                        if (booking.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImageType().equals("Start")) {
                            imageFiles.add(new File(ServerUrls.secondaryUrl + booking.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImage()));
                            imageIds.add(String.valueOf(booking.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getBookingImageDetailId()));
                            imageBookingIds.add(booking.getBookingId());
                            imageBookingNos.add(booking.getBookingNo());
                        }
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imagesRecycler.setLayoutManager(manager);
                    imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    imagesRecycler.setAdapter(new TaskPhotoAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos, "Start"));
                }

                // Saved times are copied as text only; they aren't parsed here, so
                // parkingTimeMillis and maxLocationTimeMillis keep their values until
                // checkDateTimes runs.
                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getVehicleLeaveParkingTime())) {
                    parkingTimeField.setText("");
                } else {
                    parkingTimeField.setText(booking.getBookingTaskDetails().get(0).getVehicleLeaveParkingTime());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getVehicleReachedLocationTime())) {
                    locationTimeField.setText("");
                } else {
                    locationTimeField.setText(booking.getBookingTaskDetails().get(0).getVehicleReachedLocationTime());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getBookingStartLatitude())) {
                    latitudeField.setText("");
                } else {
                    latitudeField.setText(booking.getBookingTaskDetails().get(0).getBookingStartLatitude());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getBookingStartLongitude())) {
                    longitudeField.setText("");
                } else {
                    longitudeField.setText(booking.getBookingTaskDetails().get(0).getBookingStartLongitude());
                }

                if (TextUtils.isEmpty(booking.getBookingTaskDetails().get(0).getBookingStartAddress())) {
                    addressField.setText("");
                } else {
                    addressField.setText(booking.getBookingTaskDetails().get(0).getBookingStartAddress());
                }

            } else {

                // Offline, the saved parking id is looked up in the local id list to show its
                // name. An id that isn't in the list leaves the text empty but keeps the id.
                if (TextUtils.isEmpty(String.valueOf(oldBookingData.getParkingLocationId()))) {
                    parkingLocationId = "";
                } else {
                    parkingLocationId = String.valueOf(oldBookingData.getParkingLocationId());
                    for (int i = 0; i < parkingLocationIds.size(); i++) {
                        if (parkingLocationIds.get(i).equals(parkingLocationId)) {
                            parkingLocationInput.setText(parkingLocationNames.get(i));
                            break;
                        }
                    }
                }

                if (TextUtils.isEmpty(oldBookingData.getVehicleLeaveParkingOdometer())) {
                    odometerField.setText("");
                } else {
                    odometerField.setText(oldBookingData.getVehicleLeaveParkingOdometer());
                }

                if (TextUtils.isEmpty(oldBookingData.getVehicleReachedLocationOdometer())) {
                    odometerReachingField.setText("");
                } else {
                    odometerReachingField.setText(oldBookingData.getVehicleReachedLocationOdometer());
                }

                if (TextUtils.isEmpty(oldBookingData.getJettingStartMeterReading())) {
                    jettingReadingField.setText("");
                } else {
                    jettingReadingField.setText(oldBookingData.getJettingStartMeterReading());
                }

                if (TextUtils.isEmpty(oldBookingData.getSuctionPumpStartMeterReading())) {
                    suctionPumpField.setText("");
                } else {
                    suctionPumpField.setText(oldBookingData.getSuctionPumpStartMeterReading());
                }

                // Saved ids come from the local table. They are also copied into
                // selectedCheckListIds, so an offline submit without reopening the dialog rewrites
                // the same rows.
                ArrayList<String> checkListIds = databaseHelper.getBookingCheckListIds(String.valueOf(oldBookingData.getBookingId()));
                if (checkListIds.size() == 0) {
                    checkListField.setText("");
                } else {
                    ArrayList<String> checkListIdArr = new ArrayList<>();
                    String selectedText = "";

                    checkedIds = new String[checkListIds.size()];
                    for (int i = 0; i < checkListIds.size(); i++) {
                        checkedIds[i] = String.valueOf(checkListIds.get(i));
                        selectedCheckListIds.add(checkListIds.get(i));
                    }

                    for (int i = 0; i < this.checkListIds.length; i++) {
                        for (int j = 0; j < checkedIds.length; j++) {
                            // The local checkListIds declared above shadows the field of the same
                            // name. this.checkListIds is the array built by loadLocalCheckLists,
                            // and checkedItems shares its indexes, so setting checkedItems[i] here
                            // pre-ticks that entry the next time the dialog opens.
                            if (this.checkListIds[i].equals(checkedIds[j])) {
                                checkedItems[i] = true;
                                checkListIdArr.add(this.checkListIds[i]);
                                selectedText = selectedText + checkListTitles[i] + ",";
                            }
                        }
                    }

                    // Delete last ","
                    String finalString = selectedText.substring(0, selectedText.length() - 1);
                    checkListField.setText(finalString);

                    JSONArray jsonArray = new JSONArray();
                    for (int o = 0; o < checkListIdArr.size(); o++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CheckListID", checkListIdArr.get(o));
                        jsonArray.put(o, jsonObject);
                    }
                    try {
                        checkListData = String.valueOf(jsonArray);
                    } catch (Exception e) {
                        checkListData = "";
                        e.printStackTrace();
                    }
                }


                if (TextUtils.isEmpty(oldBookingData.getVehicleLeaveParkingTime())) {
                    parkingTimeField.setText("");
                } else {
                    parkingTimeField.setText(oldBookingData.getVehicleLeaveParkingTime());
                }

                if (TextUtils.isEmpty(oldBookingData.getVehicleReachedLocationTime())) {
                    locationTimeField.setText("");
                } else {
                    locationTimeField.setText(oldBookingData.getVehicleReachedLocationTime());
                }


                if (TextUtils.isEmpty(oldBookingData.getBookingStartLatitude())) {
                    latitudeField.setText("");
                } else {
                    // A stored text "null" is treated like an empty value, for the longitude below
                    // as well.
                    if (oldBookingData.getBookingStartLatitude().equals("null")) {
                        latitudeField.setText("");
                    } else {
                        latitudeField.setText(oldBookingData.getBookingStartLatitude());
                    }
                }

                if (TextUtils.isEmpty(oldBookingData.getBookingStartLongitude())) {
                    longitudeField.setText("");
                } else {
                    if (oldBookingData.getBookingStartLongitude().equals("null")) {
                        longitudeField.setText("");
                    } else {
                        longitudeField.setText(oldBookingData.getBookingStartLongitude());
                    }
                }

                if (TextUtils.isEmpty(oldBookingData.getBookingStartAddress())) {
                    addressField.setText("");
                } else {
                    addressField.setText(oldBookingData.getBookingStartAddress());
                }

                // Paths and local row ids of the saved Start images, read in matching order. Each
                // path becomes a File, and each id goes into imageSubIds at the same index.
                ArrayList<String> fileUris = databaseHelper.getBookingImagePaths(String.valueOf(oldBookingData.getBookingId()), "Start");
                ArrayList<String> fileSubUris = databaseHelper.getBookingImageIds(String.valueOf(oldBookingData.getBookingId()), "Start");

                if (fileUris == null) {
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imagesRecycler.setLayoutManager(manager);
                    imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    imagesRecycler.setAdapter(null);
                } else {

                    for (int i = 0; i < fileUris.size(); i++) {
                        imageFiles.add(new File(fileUris.get(i)));
                        imageSubIds.add(fileSubUris.get(i));
                        imageBookingIds.add(String.valueOf(oldBookingData.getBookingId()));
                        // The booking number comes from booking, the other values from
                        // oldBookingData.
                        imageBookingNos.add(booking.getBookingNo());
                    }
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imagesRecycler.setLayoutManager(manager);
                    imagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    imagesRecycler.setAdapter(new TaskPhotoPickerAdapter(GU_Edit_StartTaskFormActivity.this, imageFiles, imageSubIds, imageBookingIds, imageBookingNos, "Start"));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the checklist arrays from the local Task checklists with every entry unticked,
     * prepares the dialog builder with the offline OK handler, then prefills the form and requests
     * any missing permissions. The prefill must follow the array build because loadSavedData ticks
     * entries by index.
     */
    void loadLocalCheckLists() {

        // Rows of type Task from the local checklist table; an empty table gives zero-length
        // arrays and an empty dialog.
        localCheckLists = databaseHelper.getCheckLists("Task");
        checkListTitles = new String[localCheckLists.size()];
        checkListIds = new String[localCheckLists.size()];
        checkedItems = new boolean[localCheckLists.size()];

        for (int i = 0; i < localCheckLists.size(); i++) {
            checkListTitles[i] = localCheckLists.get(i).get("CheckListTitle");
            checkListIds[i] = localCheckLists.get(i).get("CheckListID");
            checkedItems[i] = false;
        }
        checkListDialogBuilder = new AlertDialog.Builder(GU_Edit_StartTaskFormActivity.this);
        try {
            checkListDialogBuilder.setMultiChoiceItems(checkListTitles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkListDialogBuilder.setCancelable(false);
        checkListDialogBuilder.setTitle(getString(R.string.check_list));
        checkListDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    selectedCheckListIds.clear();
                    ArrayList<String> checkListIdArr = new ArrayList<>();
                    checkListField.setText("");
                    for (int i = 0; i < checkedItems.length; i++) {
                        if (checkedItems[i]) {
                            checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                            checkListIdArr.add(checkListIds[i]);
                            selectedCheckListIds.add(checkListIds[i]);
                        }
                    }

                    // Delete last ","
                    String finalString = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                    checkListField.setText(finalString);

                    JSONArray jsonArray = new JSONArray();
                    for (int o = 0; o < checkListIdArr.size(); o++) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("CheckListID", checkListIdArr.get(o));
                        jsonArray.put(o, jsonObject);
                    }
                    try {
                        checkListData = String.valueOf(jsonArray);
                    } catch (Exception e) {
                        checkListData = "";
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        checkListDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        loadSavedData();

        // Missing permissions are requested under code 1; once they are granted,
        // onPermissionsGranted takes its default branch and fetches the location.
        if (!EasyPermissions.hasPermissions(GU_Edit_StartTaskFormActivity.this, requiredPermissions)) {
            EasyPermissions.requestPermissions(GU_Edit_StartTaskFormActivity.this, "Please allow app", 1, requiredPermissions);
        }
    }

    /**
     * Binds the view fields used by the listeners and loaders; header views are looked up inside
     * the toolbar layout.
     */
    private void initViews() {
        parkingLocationInput = findViewById(R.id.atLocation);
        checkListField = findViewById(R.id.edtChecklistData);
        parkingTimeField = findViewById(R.id.etdParkingTime);
        locationTimeField = findViewById(R.id.etdLocationTime);
        fetchLocationButton = findViewById(R.id.txtFetchLocation);
        loadingSpinner = findViewById(R.id.loading_spinner);
        addressField = findViewById(R.id.etdCurrentAddress);
        latitudeField = findViewById(R.id.etdLatitude);
        longitudeField = findViewById(R.id.etdLongitude);

        // Header components
        headerLayout = findViewById(R.id.customToolbar);
        backButton = headerLayout.findViewById(R.id.imgBackToHome);
        filterDateButton = headerLayout.findViewById(R.id.imgFilterDate);
        syncButton = headerLayout.findViewById(R.id.imgSync);

        backButton.setVisibility(View.VISIBLE);
        filterDateButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);

        titleView = headerLayout.findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.start_task));

        photoView1 = findViewById(R.id.imgPhoto1);
        photoView2 = findViewById(R.id.imgPhoto2);
        photoView3 = findViewById(R.id.imgPhoto3);
        photoView4 = findViewById(R.id.imgPhoto4);
        photoView5 = findViewById(R.id.imgPhoto5);

        odometerField = findViewById(R.id.etdOdometer);
        odometerReachingField = findViewById(R.id.etdOdometerReachingLocation);
        jettingReadingField = findViewById(R.id.etdJettingReading);
        suctionPumpField = findViewById(R.id.etdSuctionPump);
        imagesRecycler = findViewById(R.id.rvImages);
        ignitionTextView = findViewById(R.id.txtIgnition);
    }

    /**
     * Handles the camera that openCamera started with request code 1002. Only a successful result
     * whose Typee2 is Capture starts SaveImageTask on cameraImagePath, the file the camera was
     * told to write; a cancelled capture files nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                SharedPreferences prefs = getSharedPreferences("UserData", MODE_PRIVATE);
                String restoredText = prefs.getString("Typee2", "");
                if (restoredText.equals("Capture")) {
                    if (requestCode == 1002) {
                        new SaveImageTask().execute(cameraImagePath);
                    } else {
                        Toast.makeText(this, "Something is wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Creates an empty image file, passes its FileProvider Uri to the camera app as EXTRA_OUTPUT
     * and starts the camera for request 1002. If no camera app resolves or the file can't be
     * created, nothing is launched.
     */
    void openCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                //create the file where the image should go
                File photofile = null;
                try {
                    photofile = AppUtils.createImageFile(GU_Edit_StartTaskFormActivity.this);
                    cameraImagePath = photofile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }
                //add the file location extra to the intent
                // so that the camera app will know where to save the file
                //only start camera if the file has been created successfully
                Uri photoURI = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", photofile);
                // getUriForFile above uses the authority packageName + ".provider", which must
                // match a provider declared for the app or it throws; the RuntimeException catch
                // then stops the launch.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 1002);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the result launchers in the constructor, which is allowed because the activity
     * hasn't reached STARTED yet; registering after that throws. The first launcher handles a
     * gallery pick, and cameraLauncher1 to cameraLauncher5 each take the camera thumbnail from the
     * data extra, save it to the gallery and insert it into capturedImages at their slot index.
     */
    public GU_Edit_StartTaskFormActivity() {
        // Gallery pick result
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            // Decodes the picked image and records its file path in photoPath and
                            // cameraFile.
                            Uri selectedImage = result.getData().getData();
                            try {
                                capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                Log.e("Activity", "Pick from Gallery::>>> ");

                                photoPath = AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, selectedImage);
                                cameraFile = new File(photoPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cameraLauncher1 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            try {
                                // A missing result intent throws here and is caught, so nothing is
                                // filed. The thumbnail is saved to the gallery, and the resulting
                                // path goes into capturedImages at index 0 for slot one.
                                Objects.requireNonNull(data);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                                File file = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoFile1 = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoPath = file.getAbsolutePath();
                                capturedImages.add(0, file.getAbsoluteFile());
                                photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cameraLauncher2 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            try {
                                Objects.requireNonNull(data);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                                File file = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoFile2 = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoPath = file.getAbsolutePath();
                                // Inserting at index 1 needs at least one item already in
                                // capturedImages; otherwise add throws, the catch logs it and the
                                // slot stays untinted. Launchers three to five below follow the
                                // same rule with indexes 2 to 4.
                                capturedImages.add(1, file.getAbsoluteFile());
                                photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cameraLauncher3 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            try {
                                Objects.requireNonNull(data);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                                File file = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoFile3 = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoPath = file.getAbsolutePath();
                                capturedImages.add(2, file.getAbsoluteFile());
                                photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cameraLauncher4 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            try {
                                Objects.requireNonNull(data);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                                File file = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoFile4 = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoPath = file.getAbsolutePath();
                                capturedImages.add(3, file.getAbsoluteFile());
                                photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

        cameraLauncher5 = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            try {
                                Objects.requireNonNull(data);
                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                                File file = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoFile5 = new File(AppUtils.getRealPathFromUri(GU_Edit_StartTaskFormActivity.this, uri));
                                photoPath = file.getAbsolutePath();
                                capturedImages.add(4, file.getAbsoluteFile());
                                photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
