/*
 * Records one defect against a booking task: the user's location, typed or dictated remarks, a
 * checklist of defect types, and up to five photos, which are then sent to the server or, with no
 * network, written to the local database. onCreate binds the views, loads the location, wires
 * every click handler, and loads the checklist and the next defect name. With a network these come
 * from the server, where fetchCheckList chains into fetchDefectList; without one they come from
 * DatabaseHelper. Photos return through onActivityResult under request code 1002, and the
 * "UserData" preference keys Typee and Typee2 carry which slot and which source across that round
 * trip; captured photos also pass through ImageSaveTask for watermarking. Submit runs
 * validateAndSubmit, which first makes sure entryDateTime holds a value (server time, device time
 * or the picker's choice), re-enters itself, and then posts or stores the defect.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.adapter.DefectCheckAdapter;
import app.config2.AppPreferences;
import app.config2.LocationTracker;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.toast.CustomToast;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import com.sm.gujaraturbandevelopmentmission.utils.ExpandableHeightGridView;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import app.priority.RequestPriority;

import app.error.ApiError;

import app.entry.CheckListEntry;

import api.model.CheckListItem;
import api.model.CheckListResponse;

import app.callback.JsonObjectListener;

import api.model.DefectData;
import api.model.DefectResponse;

public class GU_DefectActivity extends AppCompatActivity {
    ExpandableHeightGridView itemsGrid;
    LocationTracker locationTracker;
    /**
     * Of the three toolbar icons, bindViews leaves only the back icon visible; the filter and sync
     * icons are hidden on this screen.
     */
    ImageView backButton, syncButton, filterDateButton;
    /**
     * Created once, when the checklist arrives from the server or the database. It stays null if
     * neither yields entries, and validateAndSubmit then fails into its catch and asks the user to
     * select a checklist item.
     */
    DefectCheckAdapter checkListAdapter;
    CheckListResponse checkListResponse;
    DefectResponse defectResponse;
    DatabaseHelper database;
    EditText dateTimeEdit, remarksEdit, defectEdit, latitudeEdit, longitudeEdit, addressEdit;
    /**
     * One file per photo slot, set when that slot's gallery pick or capture completes. At each
     * submit, validateAndSubmit copies the non-null ones into photoFiles in slot order, and that
     * list is what gets uploaded or stored.
     */
    File photoFile1, photoFile2, photoFile3, photoFile4, photoFile5;
    ImageView photoView1, photoView2, photoView3, photoView4, photoView5;
    TextView taskNoText, addressText, latitudeText, longitudeText, titleText;
    /**
     * Checklist entries parsed from the server reply. They are only read while checkListItems is
     * being filled.
     */
    List<CheckListItem> checkListEntries;
    /**
     * Defects already recorded for this booking, either from the server reply or from the local
     * database. The list's size or its last name decides the next defect name.
     */
    List<DefectData> defectList;
    /**
     * pickHour and pickMinute are never assigned, so they keep Java's default zero and the time
     * picker opens at 00:00. The other three are refreshed from the calendar field each time the
     * date field is tapped.
     */
    int pickHour,pickMinute,pickDay,pickMonth,pickYear;
    /**
     * Coordinates from the location tracker or from the typed fields. They feed the geocoder
     * lookups.
     */
    Double latitude, longitude;
    /**
     * checkListTitle and checkListId are scratch values used while building checklist entries.
     * checkListJson is rebuilt at every submit and is sent or checked for emptiness. speechText
     * mirrors the remarks text so dictation appends to what is already typed.
     */
    String checkListTitle = "", checkListId = "", checkListJson = "", speechText = "";
    /**
     * String forms of the last resolved location. The location loaders write them, and
     * ImageSaveTask reads them to build the watermark. An empty latitudeValue makes the watermark
     * show the date and time only.
     */
    String latitudeValue = "", longitudeValue = "", addressValue = "";
    /**
     * Filled only at load time, from the server reply or from the offline rows. The adapter is
     * built on this list, and the checked state is read back through the adapter at submit.
     */
    ArrayList<CheckListEntry> checkListItems = new ArrayList<>();
    /**
     * selectedPhotos holds the filled slots in order, and its size gates which slot may open next:
     * slot N opens only when it holds N-1 files. photoFiles is cleared and rebuilt on each submit.
     */
    ArrayList<File> photoFiles = new ArrayList<>(), selectedPhotos = new ArrayList<>();
    /**
     * Offline checklist rows keyed by column name. The code reads "CheckListTitle" and
     * "CheckListID" from each row.
     */
    ArrayList<HashMap<String, String>> checkListRows = null;
    /**
     * serverDateTime is the time stamped onto captured photos. entryDateTime is sent as the
     * defect's entry time; it stays empty until the date picker or the submit path sets it, and
     * validateAndSubmit treats that emptiness as the cue to fetch a time first. selectedDate and
     * selectedTime are the picker's parts.
     */
    String serverDateTime = "", entryDateTime = "", selectedDate = "", selectedTime = "";
    /**
     * Static, set by captureImage just before the camera starts and read back in onActivityResult
     * to find the full-size photo. The initial text only stands until the first capture.
     */
    public static String capturedPhotoPath = "no image selected";
    /**
     * Captured once when the activity is created, so the date picker always opens on that day,
     * however long the screen stays open.
     */
    final Calendar calendar=Calendar.getInstance();

    /**
     * Reverse-geocodes the coordinates the user typed into the latitude and longitude fields, and
     * writes only the address field. It opens the progress dialog and closes it at the end
     * whatever happens.
     */
    private void fetchLocationAddress() {
        try {
            AppUtils.showProgress(GU_DefectActivity.this);
            locationTracker = new LocationTracker(GU_DefectActivity.this);
            if (locationTracker.canGetLocation()) {
                // Text that is not a number makes Double.valueOf throw. The outer catch then takes
                // it, the address field is left unchanged, and the progress dialog is still closed
                // below.
                latitude = Double.valueOf(latitudeEdit.getText().toString().trim());
                longitude = Double.valueOf(longitudeEdit.getText().toString().trim());
                Geocoder geocoder = new Geocoder(GU_DefectActivity.this, Locale.getDefault());
                List<Address> addressList;
                String addressLine;
                try {
                    // At most one result is asked for. An empty result list makes get(0) throw
                    // inside the inner try, which shows the location toast and clears the address.
                    // An IOException, such as an unreachable geocoder service, clears the address
                    // without a toast.
                    addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        String address = addressList.get(0).getAddressLine(0);
                        String city = addressList.get(0).getLocality();
                        String state = addressList.get(0).getAdminArea();
                        String country = addressList.get(0).getCountryName();
                        String pincode = addressList.get(0).getPostalCode();
                        String knownName = addressList.get(0).getFeatureName();
                        // Only the first address line reaches the form. The other parts read above
                        // are not written anywhere.
                        addressLine = address;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.makeCustomToast(getApplicationContext(),
                                getString(R.string.get_current_location),
                                Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        addressLine = "";
                    }
                    addressEdit.setText(addressLine);
                } catch (IOException e1) {
                    addressLine = "";
                    addressEdit.setText(addressLine);
                    e1.printStackTrace();
                }
                Log.d("Current Address", latitudeValue + "," + longitudeValue + "," + addressValue);
            } else {
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.dismissProgress();
    }

    /**
     * Takes a fresh fix from the tracker and fills both the display labels and the editable fields
     * with coordinates and address. It opens no progress dialog itself but closes one at the end,
     * because the fetch-location click opens it before a delayed call into here.
     */
    private void loadCurrentLocation() {
        try {
            locationTracker = new LocationTracker(GU_DefectActivity.this);
            if (locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeValue = String.valueOf(latitude);
                longitudeValue = String.valueOf(longitude);
                Geocoder geocoder = new Geocoder(GU_DefectActivity.this, Locale.getDefault());
                List<Address> addressList;
                try {
                    // When the lookup fails with an IOException, the branch below still writes the
                    // coordinates, but addressValue keeps whatever an earlier call left (empty on
                    // first use). When the list is empty, the inner catch blanks it.
                    addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        String address = addressList.get(0).getAddressLine(0);
                        String city = addressList.get(0).getLocality();
                        String state = addressList.get(0).getAdminArea();
                        String country = addressList.get(0).getCountryName();
                        String pincode = addressList.get(0).getPostalCode();
                        String knownName = addressList.get(0).getFeatureName();
                        addressValue = address;
                    } catch (Exception e) {
                        addressValue = "";
                        e.printStackTrace();
                    }
                    latitudeText.setText(getString(R.string.latitude2) + latitudeValue);
                    longitudeText.setText(getString(R.string.longitude2) + longitudeValue);
                    addressText.setText(getString(R.string.current_address2) + addressValue);
                    latitudeEdit.setText(latitudeValue);
                    longitudeEdit.setText(longitudeValue);
                    addressEdit.setText(addressValue);
                } catch (IOException e) {
                    latitudeText.setText(getString(R.string.latitude2) + latitudeValue);
                    longitudeText.setText(getString(R.string.longitude2) + longitudeValue);
                    addressText.setText(getString(R.string.current_address2) + addressValue);
                    latitudeEdit.setText(latitudeValue);
                    longitudeEdit.setText(longitudeValue);
                    addressEdit.setText(addressValue);
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeValue + "," + longitudeValue + "," + addressValue);
            } else {
                // With no way to get a location, the tracker's settings prompt is shown and every
                // field keeps its previous value.
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.dismissProgress();
    }

    private void resolveAddressSilently() {
        // Resolves the current coordinates and address without updating the form.
        try {
            // Each photo slot's capture option calls this just before the camera opens, so
            // ImageSaveTask stamps the photo with these values. It writes only the shared string
            // fields and never the form, and an IOException leaves addressValue as it was.
            locationTracker = new LocationTracker(GU_DefectActivity.this);
            if (locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeValue = String.valueOf(latitude);
                longitudeValue = String.valueOf(longitude);
                Geocoder geocoder = new Geocoder(GU_DefectActivity.this, Locale.getDefault());
                List<Address> addressList;
                try {
                    addressList = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        addressValue = addressList.get(0).getAddressLine(0);
                        String city = addressList.get(0).getLocality();
                        String state = addressList.get(0).getAdminArea();
                        String country = addressList.get(0).getCountryName();
                        String pincode = addressList.get(0).getPostalCode();
                        String knownName = addressList.get(0).getFeatureName();
                    } catch (Exception e) {
                        addressValue = "";
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeValue + "," + longitudeValue + "," + addressValue);
            } else {
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- speech-to-text -----------------------------------------------------------------------

    private void startSpeechRecognition() {
        // The language comes from the "Language" preference, which each language label writes
        // right before calling here. Any unknown or missing value falls through to en-IN.
        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("English")) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Gujarati")) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "gu-IN");
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Hindi")) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN");
        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Marathi")) {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "mr-IN");
        } else {
            speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
        }
        // Silence and minimum input lengths for the recognizer.
        speechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        speechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        speechIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 200000);
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?");
        // Only one result is requested, and onActivityResult reads index 0 of the returned list.
        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // Request code 100 is what onActivityResult matches to treat the result as dictated
            // remarks.
            startActivityForResult(speechIntent, 100);
        } catch (ActivityNotFoundException exception) {
            // speech recognition not available on this device
        }
    }

    // --- form bindings ------------------------------------------------------------------------

    void bindViews() {
        // Must run right after setContentView and before anything touches the views. onCreate
        // calls it before loading the location, since loadCurrentLocation writes into these
        // fields.
        addressText = findViewById(R.id.txtAddress);
        latitudeText = findViewById(R.id.txtLatitude);
        longitudeText = findViewById(R.id.txtLongitude);
        backButton = findViewById(R.id.imgBackToHome);
        filterDateButton = findViewById(R.id.imgFilterDate);
        syncButton = findViewById(R.id.imgSync);
        backButton.setVisibility(View.VISIBLE);
        filterDateButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);
        titleText = findViewById(R.id.txtTitle);
        // The vehicle number from the launching intent goes into the title only when a network is
        // available and the extra is non-empty. Otherwise the plain title is used.
        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this) && !TextUtils.isEmpty(getIntent().getStringExtra("VehicleNo"))) {
            titleText.setText(getString(R.string.Defect) + " (" + getIntent().getStringExtra("VehicleNo") + ")");
        } else {
            titleText.setText(getString(R.string.Defect));
        }
        itemsGrid = findViewById(R.id.grid_Items);
        remarksEdit = findViewById(R.id.edtRemarks);
        taskNoText = findViewById(R.id.txtTaskNo);
        defectEdit = findViewById(R.id.edtDefect);
        photoView1 = findViewById(R.id.imgPhoto1);
        photoView2 = findViewById(R.id.imgPhoto2);
        photoView3 = findViewById(R.id.imgPhoto3);
        photoView4 = findViewById(R.id.imgPhoto4);
        photoView5 = findViewById(R.id.imgPhoto5);
        latitudeEdit= findViewById(R.id.etdLatitude);
        longitudeEdit= findViewById(R.id.etdLongitude);
        addressEdit= findViewById(R.id.etdCurrentAddress);
        dateTimeEdit = findViewById(R.id.edtDateTime);
    }

    // --- server time (worldtimeapi.org) -------------------------------------------------------

    void fetchServerTime() {
        // Asynchronous GET to a public time service for the Asia/Kolkata zone. The raw "datetime"
        // string is stored unformatted in serverDateTime for the photo watermark. A reply without
        // that key, or any request error, falls back to the device time from AppUtils.
        KeyFactory.createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata").setTag("test").setPriority(RequestPriority.IMMEDIATE).build().getAsJsonObject(new JsonObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    GU_DefectActivity.this.serverDateTime = response.getString("datetime");
                } catch (Exception e) {
                    GU_DefectActivity.this.serverDateTime = AppUtils.getCurrentDateTime();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(ApiError error) {
                GU_DefectActivity.this.serverDateTime = AppUtils.getCurrentDateTime();
                Log.d("Data", "" + error);
            }
        });
    }
    /**
     * Fetches the same server time, reformats it into entryDateTime, and calls validateAndSubmit
     * from both callbacks. The request is asynchronous, so the returned value is whatever
     * entryDateTime held when the request was queued; the shown caller ignores it.
     */
    String fetchServerTimeThenSubmit() {
        KeyFactory.createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata").setTag("test").setPriority(RequestPriority.IMMEDIATE).build().getAsJsonObject(new JsonObjectListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The reply is split at 'T' into date and time. The date's year-month-day
                    // parts are reordered, and the time is cut at its first '.', so
                    // "YYYY-MM-DDThh:mm:ss.ffffff…" becomes "DD-MM-YYYY hh:mm:ss". A reply without
                    // 'T' makes dateTime[1] throw, and the catch uses the device time.
                    String[] dateTime =  response.getString("datetime").split("T");
                    String[] date = dateTime[0].split("-");
                    String[] time = dateTime[1].split("\\.");
                    GU_DefectActivity.this.entryDateTime = date[2] + "-" + date[1] + "-" + date[0] + " " + time[0];
                } catch (Exception e) {
                    GU_DefectActivity.this.entryDateTime = AppUtils.getCurrentDateTime();
                    e.printStackTrace();
                }
                // entryDateTime is non-empty by now, so this re-entry skips the time step and goes
                // on to build and send the defect.
                validateAndSubmit();
            }
            @Override
            public void onError(ApiError error) {
                GU_DefectActivity.this.entryDateTime = AppUtils.getCurrentDateTime();
                validateAndSubmit();
                Log.d("Data", "" + error);
            }
        });
        return entryDateTime;
    }

    // --- photo capture ------------------------------------------------------------------------

    void captureImage() {
        // Starts the camera writing straight into a new file from AppUtils. When no camera app
        // resolves the intent, nothing happens and no slot changes.
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = AppUtils.createImageFile(GU_DefectActivity.this);
                    // The path is saved before the camera starts because the camera result carries
                    // no path. The onActivityResult capture branch hands this value to
                    // ImageSaveTask. An IOException here returns before any activity is started.
                    capturedPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // The authority is the package name plus ".provider", and it has to match a
                // provider the app declares or getUriForFile throws. The outer catch would then
                // log it and no camera opens.
                Uri photoUri = FileProvider.getUriForFile(GU_DefectActivity.this, getPackageName() + ".provider", photoFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(cameraIntent, 1002);
            }
        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    // --- data fetches -------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // Finishes this screen and then runs the default back handling. The toolbar back icon
        // routes here too.
        finish();
        super.onBackPressed();
    }

    /**
     * Loads the active, undeleted checklists of type "Defect" for the user's company and client,
     * and builds the grid adapter from them. A readable reply then chains into the defect-name
     * lookup.
     */
    void fetchCheckList() {
        AppUtils.showProgress(GU_DefectActivity.this);
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "CheckList/getCheckList").addQueryParameter("CheckListID", "").addQueryParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId)).addQueryParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId)).addQueryParameter("CheckListType", "Defect").addQueryParameter("IsActive", "true").addQueryParameter("IsDelete", "false").setTag("test").setPriority(RequestPriority.IMMEDIATE).build().getAsJsonObject(new JsonObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            String message = response.getString("message");
                            // Both checks are exact string matches: the status must be "1" and the
                            // message must be exactly "Success.". Anything else shows the no-data
                            // alert or the server's message.
                            if (message.equals("Success.")) {
                                checkListResponse = new Gson().fromJson(response.toString(), CheckListResponse.class);
                                checkListEntries = checkListResponse.getCheckLists();
                                if (!checkListEntries.isEmpty()) {
                                    for (int i = 0; i < checkListEntries.size(); i++) {
                                        checkListTitle = checkListEntries.get(i).getCheckListTitle();
                                        checkListId = checkListEntries.get(i).getCheckListId();
                                        // Entries are appended to checkListItems, which starts
                                        // empty for each activity instance. The same constructor
                                        // arguments are used on the offline path, so both sources
                                        // produce alike entries.
                                        checkListItems.add(new CheckListEntry(false, true, checkListId, checkListTitle));
                                    }
                                    checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListItems);
                                    itemsGrid.setAdapter(checkListAdapter);
                                    itemsGrid.setExpanded(true);
                                    checkListAdapter.notifyDataSetChanged();
                                } else {
                                    AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                }
                            } else {
                                AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
                            }
                        } else {
                            AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), response.getString("message"));
                        }
                        AppUtils.dismissProgress();
                        // Runs after every reply that parses, including error statuses, so the
                        // defect name is still filled. It does not run after onError or after a
                        // parse exception, and in those cases the defect field stays empty and
                        // editable.
                        fetchDefectListIfOnline(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.dismissProgress();
                    }
                }
                @Override
                public void onError(ApiError error) {
                    AppUtils.dismissProgress();
                    AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * A network counts only when there is an active one that is both available and connected.
     * Otherwise a toast is shown and no request is made.
     */
    void fetchCheckListIfOnline(boolean isShowProgress) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchCheckList();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server for the defects already recorded on this booking task by this user, and
     * derives the next defect name from how many there are. The name field is then locked.
     */
    void fetchDefectList() {
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getDefect").addQueryParameter("BookingDefectID", "").addQueryParameter("BookingID", getIntent().getStringExtra("BookingID")).addQueryParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID")).addQueryParameter("UserID", AppPreferences.getString(ProfileKeys.userId)).setTag("test").setPriority(RequestPriority.IMMEDIATE).build().getAsJsonObject(new JsonObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            String message = response.getString("message");
                            if (message.equals("Success.")) {
                                defectResponse = new Gson().fromJson(response.toString(), DefectResponse.class);
                                defectList = defectResponse.getDefects();
                                if (!defectList.isEmpty()) {
                                    try {
                                        // With three defects returned, defectNo is 3 + 1 = 4 and
                                        // the field reads "Defect 4". This counts entries, whereas
                                        // the offline path in onCreate parses the number out of
                                        // the last name.
                                        int defectNo = defectList.size() + 1;
                                        defectEdit.setText("Defect "+String.valueOf(defectNo));
                                        defectEdit.setEnabled(false);
                                    } catch (Exception exception) {
                                        defectEdit.setText("");
                                        exception.printStackTrace();
                                    }
                                } else {
                                    defectEdit.setText("Defect "+String.valueOf(1));
                                    defectEdit.setEnabled(false);
                                }
                            } else {
                                defectEdit.setText("Defect "+String.valueOf(1));
                                defectEdit.setEnabled(false);
                            }
                        } else {
                            // Any status other than "1", or any message other than "Success.",
                            // falls back to "Defect 1".
                            defectEdit.setText("Defect "+String.valueOf(1));
                            defectEdit.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(ApiError error) {
                    // On a request error the defect field keeps its current content and stays
                    // editable, so the user can type a name.
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    void fetchDefectListIfOnline(boolean isShowProgress) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            fetchDefectList();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    public String getFilePathFromUri(Uri contentUrl) {
        // This starts as the uri's own path and is used as-is when no content resolver is present.
        String filePath = contentUrl.getPath();
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUrl, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                // The file path is read from the first row's DATA column. When the resolver
                // returns no cursor (a file uri), the uri's own path stands.
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor.close();
            }
        }
        return filePath;
    }

    // --- submit -------------------------------------------------------------------------------

    void postDefect() {
        // Uploads the defect as a multipart request with the photos attached. It is only reached
        // through postDefectIfOnline, after validateAndSubmit has set checkListJson, entryDateTime
        // and photoFiles.
        AppUtils.showProgress(GU_DefectActivity.this);
        try {
            // Form fields are read at send time, so the trimmed text on screen is what goes out.
            // The checklist goes as the JSON string built in validateAndSubmit, and every file in
            // photoFiles goes under the single "DefectImages" part name.
            KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setDefectNew").addMultipartParameter("BookingDefectID", "").addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId)).addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId)).addMultipartParameter("BookingNo", getIntent().getStringExtra("BookingNo")).addMultipartParameter("BookingID", getIntent().getStringExtra("BookingID")).addMultipartParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID")).addMultipartParameter("UserID", AppPreferences.getString(ProfileKeys.userId)).addMultipartParameter("DefectName", defectEdit.getText().toString().trim()).addMultipartParameter("Latitude", latitudeEdit.getText().toString().trim()).addMultipartParameter("Longitude", longitudeEdit.getText().toString().trim()).addMultipartParameter("Address", addressEdit.getText().toString().trim()).addMultipartParameter("Remarks", remarksEdit.getText().toString().trim()).addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType)).addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId)).addMultipartParameter("DefectCheckListData", checkListJson).addMultipartParameter("DefectDataEntryDateTime", entryDateTime).addMultipartFileList("DefectImages", photoFiles).setTag("test").setPriority(RequestPriority.IMMEDIATE).build().getAsJsonObject(new JsonObjectListener() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        AppUtils.dismissProgress();
                        String status = response.getString("status");
                        if (status.equals("1")) {
                            String message = response.getString("message");
                            // Success needs status "1" and the exact message "Successfully
                            // Inserted."; any other message shows the not-added alert. The dialog
                            // cannot be cancelled, so leaving goes only through its confirm
                            // button.
                            if (message.equals("Successfully Inserted.")) {
                                final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                confirmDialog.setTitleText(getString(R.string.success));
                                confirmDialog.setContentText(getString(R.string.success_add_defect));
                                confirmDialog.setCancelable(false);
                                confirmDialog.setConfirmText(getString(R.string.okay));
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                        // With SINGLE_TOP, a dashboard already at the top of the
                                        // task is reused rather than stacked again, and finish
                                        // removes this form from the back stack.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                confirmDialog.show();
                            } else {
                                AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.not_add_defect));
                            }
                        } else {
                            AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), response.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.dismissProgress();
                    }
                }
                @Override
                public void onError(ApiError error) {
                    // A transport error only closes the progress dialog and logs. The form keeps
                    // all its input, so submit can be pressed again.
                    AppUtils.dismissProgress();
                    Log.d("Data", "" + error);
                }
            });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Uses the same connectivity test as the other *IfOnline helpers. When the network has dropped
     * since validation, a toast is shown and nothing is sent or stored.
     */
    void postDefectIfOnline(boolean isShowProgress) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {
            postDefect();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the form in a fixed order: defect name, all three location fields, remarks, at least
     * one photo, entry time, and then at least one checked item. It stops at the first failure
     * with a toast. When entryDateTime is empty it fills it first and calls itself again, so the
     * later steps always see a time.
     */
    void validateAndSubmit() {
        // Cleared up front so that pressing submit again after a failure does not upload the same
        // photos twice.
        photoFiles.clear();
        if (defectEdit.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_defect), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        } else if (latitudeEdit.getText().toString().trim().length() == 0 || longitudeEdit.getText().toString().trim().length() == 0 || addressEdit.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.get_current_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        } else if (remarksEdit.getText().toString().trim().length() == 0) {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_remarks), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        } else if (selectedPhotos.size() != 0) {
            // An empty entry time means the user never used the date picker. Online, the server
            // time is fetched and the callback re-enters here. Offline, the device time is used
            // and the recursion goes one level deep, because entryDateTime is then non-empty.
            if(entryDateTime.equals("")){
                if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                    fetchServerTimeThenSubmit();
                } else {
                    entryDateTime = AppUtils.getCurrentDateTime();
                    validateAndSubmit();
                }
            } else {
                try {
                    // A null adapter (no checklist loaded) throws here. The catch at the end then
                    // shows the select-checklist toast and nothing is sent.
                    checkListAdapter.filter("");
                    ArrayList<String> checkedIds = new ArrayList<>();
                    ArrayList<CheckListEntry> checkedEntries = checkListAdapter.getCheckedItems();
                    for (CheckListEntry p : checkedEntries) {
                        if (p.checked) {
                            // Only the part of the id before the first '.' is kept, so "12.0"
                            // becomes "12" and "15" stays "15".
                            checkedIds.add("" + p.id.split("\\.")[0]);
                        }
                    }
                    // Builds one object per checked id, so ids 12 and 15 give
                    // [{"CheckListID":"12"},{"CheckListID":"15"}].
                    JSONArray checkListArray = new JSONArray();
                    for (int i = 0; i < checkedIds.size(); i++) {
                        JSONObject checkListObject = new JSONObject();
                        checkListObject.put("CheckListID", checkedIds.get(i));
                        checkListArray.put(i, checkListObject);
                    }
                    try {
                        // With nothing checked, checkListJson becomes "", and the check below
                        // turns that into the select-defect toast instead of a send.
                        if (checkListArray.length() == 0) {
                            checkListJson = "";
                        } else {
                            checkListJson = String.valueOf(checkListArray);
                        }
                    } catch (Exception jsonException) {
                        checkListJson = "";
                        jsonException.printStackTrace();
                    }
                    // Copies the slot files in slot order, skipping empty slots, so photoFiles
                    // matches the order of the thumbnails.
                    if (photoFile1 != null) {
                        photoFiles.add(photoFile1);
                    }
                    if (photoFile2 != null) {
                        photoFiles.add(photoFile2);
                    }
                    if (photoFile3 != null) {
                        photoFiles.add(photoFile3);
                    }
                    if (photoFile4 != null) {
                        photoFiles.add(photoFile4);
                    }
                    if (photoFile5 != null) {
                        photoFiles.add(photoFile5);
                    }
                    if (checkListJson.equals("")) {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_defect), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    } else {
                        // Online, the defect goes to the server. Offline, it is written to the
                        // local database with the same fields, its checklist rows and its image
                        // paths, and the same success dialog is shown.
                        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                            postDefectIfOnline(true);
                        } else {
                            // Before storing, the trimmed defect name is compared against every
                            // stored defect on this booking. A match shows the already-exists
                            // alert and returns without writing anything.
                            ArrayList<HashMap<String, String>> storedDefects = database.getBookingDefects(getIntent().getStringExtra("BookingID"));
                            if (!storedDefects.isEmpty()) {
                                String isExist = "";
                                for (int i = 0; i < storedDefects.size(); i++) {
                                    if (defectEdit.getText().toString().trim().equals(storedDefects.get(i).get("DefectName"))) {
                                        isExist = "True";
                                        AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.already_defect));
                                        break;
                                    }
                                }
                                if (!isExist.equals("")) {
                                    return;
                                }
                                database.insertBookingDefect(getIntent().getStringExtra("BookingID"), getIntent().getStringExtra("BookingTaskDetailID"), AppPreferences.getString(ProfileKeys.userId), defectEdit.getText().toString().trim(), latitudeEdit.getText().toString().trim(), longitudeEdit.getText().toString().trim(), addressEdit.getText().toString(), remarksEdit.getText().toString().trim(), AppPreferences.getString(ProfileKeys.userType), AppPreferences.getString(ProfileKeys.userId), "1", "0", entryDateTime, AppUtils.getCurrentDateTime(), getIntent().getStringExtra("BookingNo"));
                                // The stored list is read again to get the new row's
                                // BookingDefectID. The code takes it from the first row, so the
                                // query has to list the new defect first.
                                storedDefects = database.getBookingDefects(getIntent().getStringExtra("BookingID"));
                                for (int i = 0; i < checkedIds.size(); i++) {
                                    database.insertDefectCheckList(storedDefects.get(0).get("BookingDefectID"), checkedIds.get(i), "1", "0", AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                                }
                                for (int i = 0; i < photoFiles.size(); i++) {
                                    // Images are stored as their file path strings, one row per
                                    // photo, under the new defect id.
                                    database.insertDefectImage(storedDefects.get(0).get("BookingDefectID"), String.valueOf(photoFiles.get(i)), "1", "0", AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                                }
                                final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                confirmDialog.setTitleText(getString(R.string.success));
                                confirmDialog.setContentText(getString(R.string.success_add_defect));
                                confirmDialog.setCancelable(false);
                                confirmDialog.setConfirmText(getString(R.string.okay));
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                confirmDialog.show();
                            } else {
                                // First defect stored for this booking, so no duplicate check is
                                // needed. The rows are written the same way as in the branch
                                // above.
                                database.insertBookingDefect(getIntent().getStringExtra("BookingID"), getIntent().getStringExtra("BookingTaskDetailID"), AppPreferences.getString(ProfileKeys.userId), defectEdit.getText().toString().trim(), latitudeEdit.getText().toString().trim(), longitudeEdit.getText().toString().trim(), addressEdit.getText().toString().trim(), remarksEdit.getText().toString().trim(), AppPreferences.getString(ProfileKeys.userType), AppPreferences.getString(ProfileKeys.userId), "1", "0", entryDateTime, AppUtils.getCurrentDateTime(), getIntent().getStringExtra("BookingNo"));
                                storedDefects = database.getBookingDefects(getIntent().getStringExtra("BookingID"));
                                for (int i = 0; i < checkedIds.size(); i++) {
                                    database.insertDefectCheckList(storedDefects.get(0).get("BookingDefectID"), checkedIds.get(i), "1", "0", AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                                }
                                for (int i = 0; i < photoFiles.size(); i++) {
                                    database.insertDefectImage(storedDefects.get(0).get("BookingDefectID"), String.valueOf(photoFiles.get(i)), "1", "0", AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                                }
                                final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                confirmDialog.setTitleText(getString(R.string.success));
                                confirmDialog.setContentText(getString(R.string.success_add_defect));
                                confirmDialog.setCancelable(false);
                                confirmDialog.setConfirmText(getString(R.string.okay));
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog dialog) {
                                        dialog.dismissWithAnimation();
                                        Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                confirmDialog.show();
                            }
                        }
                    }
                } catch (Exception exception) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_check_list), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    exception.printStackTrace();
                }
            }
        } else {
            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_image), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
        }
    }

    // --- lifecycle ----------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up the views, and the action bar is hidden
        // because the layout carries its own toolbar icons.
        setContentView(R.layout.activity_gu_defect);
        getSupportActionBar().hide();
        database = new DatabaseHelper(getApplicationContext());
        try {
            // A failure to create the database is only logged, and setup carries on.
            database.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bindViews();
        try {
            // When any required permission is missing, the request is made under code 102 and no
            // location is loaded here. The fetch-location label can load it later. If the
            // permission check itself throws, the location is loaded anyway.
            if (!EasyPermissions.hasPermissions(GU_DefectActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_DefectActivity.this, "Please allow app", 102, AppUtils.getRequiredPermissions());
            } else {
                loadCurrentLocation();
            }
        } catch (Exception e) {
            loadCurrentLocation();
            e.printStackTrace();
        }
        taskNoText.setText(getString(R.string.task_no) + getIntent().getStringExtra("BookingNo"));
        // Each dictation language label shows only when its "UserData" preference is exactly
        // "True". A missing key hides it.
        if (!TextUtils.isEmpty(getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageGujarati","")) && getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageGujarati","").equals("True")) {
            findViewById(R.id.txtGujarati).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtGujarati).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageEnglish","")) && getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageEnglish","").equals("True")) {
            findViewById(R.id.txtEnglish).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtEnglish).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageHindi","")) && getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageHindi","").equals("True")) {
            findViewById(R.id.txtHindi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtHindi).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageMarathi","")) && getSharedPreferences("UserData",MODE_PRIVATE).getString("RemarksLanguageMarathi","").equals("True")) {
            findViewById(R.id.txtMarathi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.txtMarathi).setVisibility(View.GONE);
        }
        // Each language label saves its language under "Language" with a synchronous commit before
        // starting the recognizer, which reads that key to pick the language tag.
        findViewById(R.id.txtEnglish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "English");
                editor.commit();
                startSpeechRecognition();
            }
        });
        // Reverse-geocodes hand-typed coordinates. Both fields must be non-empty first, and a
        // value that is not a number is handled inside fetchLocationAddress.
        findViewById(R.id.txtFetchAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latitudeEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_latt), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (longitudeEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else {
                    fetchLocationAddress();
                }
            }
        });
        findViewById(R.id.txtGujarati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Gujarati");
                editor.commit();
                startSpeechRecognition();
            }
        });
        findViewById(R.id.txtHindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Hindi");
                editor.commit();
                startSpeechRecognition();
            }
        });
        findViewById(R.id.txtMarathi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Marathi");
                editor.commit();
                startSpeechRecognition();
            }
        });
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps speechText equal to the remarks text after every edit, so the next
                // dictation result is appended to what the user typed.
                speechText = remarksEdit.getText().toString();
            }
        });
        // Slot one has no order check, so it can be refilled at any time and its photo is replaced
        // in place. Both options record "ImageOne" plus the source in preferences, because
        // onActivityResult and ImageSaveTask read them back to route the result.
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary), getString(R.string.capture_photo)};
                AlertDialog.Builder builder = new AlertDialog.Builder(GU_DefectActivity.this);
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                try {
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("Typee", "ImageOne");
                                    editor.putString("Typee2", "Gallery");
                                    editor.commit();
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivityForResult(intent, 1002);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                                break;
                            case 1:
                                try {
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("Typee", "ImageOne");
                                    editor.putString("Typee2", "Capture");
                                    editor.commit();
                                    // Before the camera opens, the location is resolved and the
                                    // server time request is started. The time request is
                                    // asynchronous, so the watermark uses whatever serverDateTime
                                    // holds when the photo comes back: the new time, or an earlier
                                    // value if the reply has not arrived.
                                    resolveAddressSilently();
                                    if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                                        fetchServerTime();
                                    } else {
                                        serverDateTime = AppUtils.getCurrentDateTime();
                                    }
                                    captureImage();
                                } catch (RuntimeException runtimeException) {
                                    runtimeException.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                builder.create().show();
            }
        });
        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot two opens only when exactly one photo is held. Slots three to five use the
                // same check with 2, 3 and 4, which forces photos to be added in order and keeps
                // selectedPhotos aligned with the slots.
                if(selectedPhotos.size()==1){
                    CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary), getString(R.string.capture_photo)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(GU_DefectActivity.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageTwo");
                                        editor.putString("Typee2", "Gallery");
                                        editor.commit();
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 1002);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageTwo");
                                        editor.putString("Typee2", "Capture");
                                        editor.commit();
                                        resolveAddressSilently();
                                        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                                            fetchServerTime();
                                        } else {
                                            serverDateTime = AppUtils.getCurrentDateTime();
                                        }
                                        captureImage();
                                    } catch (RuntimeException runtimeException) {
                                        runtimeException.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    Toast.makeText(getApplicationContext(),"Please maintain the image capture sequence.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPhotos.size()==2){
                    CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary), getString(R.string.capture_photo)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(GU_DefectActivity.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageThree");
                                        editor.putString("Typee2", "Gallery");
                                        editor.commit();
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 1002);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageThree");
                                        editor.putString("Typee2", "Capture");
                                        editor.commit();
                                        resolveAddressSilently();
                                        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                                            fetchServerTime();
                                        } else {
                                            serverDateTime = AppUtils.getCurrentDateTime();
                                        }
                                        captureImage();
                                    } catch (RuntimeException runtimeException) {
                                        runtimeException.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    Toast.makeText(getApplicationContext(),"Please maintain the image capture sequence.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPhotos.size()==3){
                    CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary), getString(R.string.capture_photo)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(GU_DefectActivity.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageFour");
                                        editor.putString("Typee2", "Gallery");
                                        editor.commit();

                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 1002);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageFour");
                                        editor.putString("Typee2", "Capture");
                                        editor.commit();
                                        resolveAddressSilently();
                                        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                                            fetchServerTime();
                                        } else {
                                            serverDateTime = AppUtils.getCurrentDateTime();
                                        }
                                        captureImage();
                                    } catch (RuntimeException runtimeException) {
                                        runtimeException.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    Toast.makeText(getApplicationContext(),"Please maintain the image capture sequence.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedPhotos.size()==4){
                    CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary), getString(R.string.capture_photo)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(GU_DefectActivity.this);
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageFive");
                                        editor.putString("Typee2", "Gallery");
                                        editor.commit();

                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 1002);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                        editor.putString("Typee", "ImageFive");
                                        editor.putString("Typee2", "Capture");
                                        editor.commit();
                                        resolveAddressSilently();
                                        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
                                            fetchServerTime();
                                        } else {
                                            serverDateTime = AppUtils.getCurrentDateTime();
                                        }
                                        captureImage();
                                    } catch (RuntimeException runtimeException) {
                                        runtimeException.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                }else {
                    Toast.makeText(getApplicationContext(),"Please maintain the image capture sequence.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.txtFetchLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every location field, waits 2500 ms, then loads a fresh fix.
                // loadCurrentLocation closes the progress dialog opened here.
                AppUtils.showProgress(GU_DefectActivity.this);
                latitudeText.setText("");
                longitudeText.setText("");
                addressText.setText("");
                latitudeEdit.setText("");
                longitudeEdit.setText("");
                addressEdit.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCurrentLocation();
                    }
                }, 2500);
            }
        });
        dateTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickYear = calendar.get(Calendar.YEAR);
                pickMonth = calendar.get(Calendar.MONTH);
                pickDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(GU_DefectActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // The month from the picker is zero-based, hence the + 1. The result reads
                        // "DD-MM-YYYY" with day and month zero-padded.
                        selectedDate = String.format("%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year);
                        TimePickerDialog timePickerDialog = new TimePickerDialog(GU_DefectActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                // Pads single digits, so hour 7 gives "07" and hour 14 gives "14".
                                // The literals 08 and 09 would not be valid octal in Java, which
                                // is why 8 and 9 are written plainly. The picked value becomes
                                // entryDateTime directly, so submit skips the time fetch.
                                String hh = hour == 00 ? "00" : hour == 01 ? "01" : hour == 02 ? "02" : hour == 03 ? "03" : hour == 04 ? "04" : hour == 05 ? "05" : hour == 06 ? "06" : hour == 07 ? "07" : hour == 8 ? "08" : hour == 9 ? "09" : String.valueOf(hour);
                                String mm = minute == 00 ? "00" : minute == 01 ? "01" : minute == 02 ? "02" : minute == 03 ? "03" : minute == 04 ? "04" : minute == 05 ? "05" : minute == 06 ? "06" : minute == 07 ? "07" : minute == 8 ? "08" : minute == 9 ? "09" : String.valueOf(minute);
                                selectedTime = hh + ":" + mm;
                                entryDateTime = selectedDate + " " + selectedTime;
                                dateTimeEdit.setText(selectedDate + " " + selectedTime);
                            }
                        }, pickHour, pickMinute, true);
                        timePickerDialog.show();
                    }
                }, pickYear, pickMonth, pickDay);
                datePickerDialog.show();
                // Future dates are blocked. The buttons are recoloured only after show(), because
                // an AlertDialog returns its buttons only once it has been created.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });
        findViewById(R.id.txtViewDefect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the booking extras from this screen's intent straight through, so the
                // list screen sees the same booking, task, user and vehicle.
                Intent intent=new Intent(getApplicationContext(),GU_ViewAllDefectActivity.class);
                intent.putExtra("BookingTaskDetailID",getIntent().getStringExtra("BookingTaskDetailID"));
                intent.putExtra("BookingID",getIntent().getStringExtra("BookingID"));
                intent.putExtra("BookingNo",getIntent().getStringExtra("BookingNo"));
                intent.putExtra("EntryByUserType",getIntent().getStringExtra("EntryByUserType"));
                intent.putExtra("EntryByUserID",getIntent().getStringExtra("EntryByUserID"));
                intent.putExtra("VehicleNo",getIntent().getStringExtra("VehicleNo"));
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Online, the checklist and defect name come from the server. Offline, the same grid and
        // name are built from local tables.
        if (AppUtils.isNetworkAvailable(GU_DefectActivity.this)) {
            fetchCheckListIfOnline(true);
        } else {
            checkListRows = database.getCheckLists("Defect");
            if (!checkListRows.isEmpty()) {
                for (int i = 0; i < checkListRows.size(); i++) {
                    checkListTitle = checkListRows.get(i).get("CheckListTitle");
                    checkListId = checkListRows.get(i).get("CheckListID");
                    checkListItems.add(new CheckListEntry(false, true, checkListId, checkListTitle));
                }
                checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListItems);
                itemsGrid.setAdapter(checkListAdapter);
                itemsGrid.setExpanded(true);
                checkListAdapter.notifyDataSetChanged();
            } else {
                AppUtils.showAlert(GU_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
            }
            defectList = database.getDefects(AppPreferences.getString(ProfileKeys.userId), getIntent().getStringExtra("BookingID"));
            if (!defectList.isEmpty()) {
                try {
                    // The number is the second space-separated word of the last stored name plus
                    // one, so "Defect 7" gives "Defect 8". A name without a numeric second word
                    // throws, and the field is then left empty and editable.
                    int defectNo = Integer.parseInt(defectList.get(defectList.size()-1).getDefectName().split(" ")[1]) + 1;
                    defectEdit.setText("Defect "+String.valueOf(defectNo));
                    defectEdit.setEnabled(false);
                } catch (Exception exception) {
                    defectEdit.setText("");
                    exception.printStackTrace();
                }
            } else {
                defectEdit.setText("Defect "+String.valueOf(1));
                defectEdit.setEnabled(false);
            }
        }
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every submit goes through validation. The same method is re-entered from the
                // time callbacks once entryDateTime is set.
                validateAndSubmit();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dictation result: the first recognized phrase is appended to the current remarks and
        // trimmed, then only the first letter is capitalized and the rest lowercased.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            speechText = speechText + " " + result.get(0);
            speechText = speechText.trim();
            try {
                // "crack near" followed by dictated "Main Gate" becomes "Crack near main gate". An
                // empty string makes substring throw; the catch leaves the text unchanged, so the
                // field is set to empty.
                speechText = speechText.substring(0, 1).toUpperCase() + speechText.substring(1).toLowerCase();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            remarksEdit.setText(speechText.trim());
            remarksEdit.setSelection(remarksEdit.getText().length());
        }
        // Gallery picks and camera captures share request code 1002, so the "Typee2" preference
        // written at click time decides which branch handles the result.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee2","").equals("Capture")) {
                if (requestCode == 1002) {
                    // Watermark and save the captured photo.
                    new ImageSaveTask().execute(capturedPhotoPath);
                } else {
                    Toast.makeText(GU_DefectActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
                }
            } else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee2","").equals("Gallery")) {
                if (resultCode == RESULT_OK) {
                    try {
                        Uri imageUri = data.getData();
                        if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee","").equals("ImageOne")) {
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            // Opening and decoding the stream makes an unreadable uri fail into
                            // the catch before any slot is updated. The decoded bitmap itself is
                            // not kept.
                            BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            photoFile1 = new File(getFilePathFromUri(imageUri));
                            // The insert index is the slot number, and the click guards on
                            // photoView2 to photoView5 only open a picker when
                            // selectedPhotos.size() equals that slot's index. So at this point the
                            // add always appends, and selectedPhotos keeps its photos in slot
                            // order. Slot one has no guard: picking it again replaces its photo.
                            if (selectedPhotos.isEmpty()) {
                                selectedPhotos.add(0, photoFile1);
                            } else {
                                selectedPhotos.set(0, photoFile1);
                            }
                        } else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee","").equals("ImageTwo")) {
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            photoFile2 = new File(getFilePathFromUri(imageUri));
                            selectedPhotos.add(1, photoFile2);
                        } else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee","").equals("ImageThree")) {
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            photoFile3 = new File(getFilePathFromUri(imageUri));
                            selectedPhotos.add(2, photoFile3);
                        } else if(getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee","").equals("ImageFour")) {
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            photoFile4 = new File(getFilePathFromUri(imageUri));
                            selectedPhotos.add(3, photoFile4);
                        } else {
                            InputStream imageStream = getContentResolver().openInputStream(imageUri);
                            BitmapFactory.decodeStream(imageStream);
                            imageStream.close();
                            photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                            photoFile5 = new File(getFilePathFromUri(imageUri));
                            selectedPhotos.add(4, photoFile5);
                        }
                        // Resetting "Typee" after use means a stale slot choice is not kept in
                        // preferences. Any unmatched value, including this empty one, routes to
                        // the slot-five branch.
                        SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor.putString("Photoo", "");
                        editor.putString("Typee", "");
                        editor.commit();
                    } catch (Exception exception) {
                        // The picture could not be stored (no readable file behind it): the slots
                        // past the photos held show empty again, and the user is told.
                        ImageView[] slots = {photoView1, photoView2, photoView3, photoView4, photoView5};
                        for (int i = selectedPhotos.size(); i < slots.length; i++) {
                            slots[i].setImageTintList(null);
                        }
                        Toast.makeText(GU_DefectActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs the resize of the full-size capture off the main thread. onPostExecute, on the main
     * thread, builds the watermark text from the shared location and time fields, stamps the
     * image, saves it to the gallery and files it into the slot named by the "Typee" preference.
     */
    public class ImageSaveTask extends AsyncTask<String, Void, String> {
        // Resizes the captured photo in the background, then watermarks it
        // and attaches the saved file to the selected photo slot.
        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0 || params[0] == null) {
                return null;
            }
            // The path given is capturedPhotoPath. A missing path returns null, so onPostExecute
            // finds no bitmap and fills no slot.
            return AppUtils.resizeAndSaveImage(params[0], "GU_DefectActivity");
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(String resizedImagePath) {
            String watermarkText;
            // Without coordinates only the time is stamped. With coordinates but no address, the
            // coordinates and time are stamped. Otherwise all three are stamped, on separate
            // lines.
            if (latitudeValue.equals("")) {
                watermarkText = "DateTime: " + serverDateTime;
            } else {
                if (!addressValue.equals("")) {
                    try {
                        StringBuilder b = new StringBuilder(addressValue);
                        System.out.println("string = " + b);
                        // Puts a line break after the 60th character of the address. An address
                        // shorter than 60 characters makes insert throw, and the catch builds the
                        // same text without the break.
                        b.insert(60, '\n');
                        System.out.print("After insertion = ");
                        System.out.println(b.toString());
                        addressValue = b.toString();
                        watermarkText = "Coordinates: " + latitudeValue + "," + longitudeValue + "\nAddress: " + addressValue + "\nDateTime: " + serverDateTime;
                    } catch (Exception e) {
                        watermarkText = "Coordinates: " + latitudeValue + "," + longitudeValue + "\nAddress: " + addressValue + "\nDateTime: " + serverDateTime;
                        e.printStackTrace();
                    }
                } else {
                    watermarkText = "Coordinates: " + latitudeValue + "," + longitudeValue + "\nDateTime: " + serverDateTime;
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(resizedImagePath);
            // No picture could be read (none was saved, or the resize failed): no slot is filled.
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream out;
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // The watermark is drawn on the resized bitmap, and the stamped copy is what is saved
            // to the gallery and attached. The slot file is found again from the gallery uri
            // through getFilePathFromUri.
            Bitmap watermarkedBitmap = AppUtils.addTextWatermark(GU_DefectActivity.this, bitmap, watermarkText);
            out.toByteArray();
            Uri uri = AppUtils.saveImageToGallery(GU_DefectActivity.this, watermarkedBitmap);
            // The slot is chosen from the "Typee" preference saved when the slot was tapped. Slot
            // N is inserted at index N-1, which the slot's click check has already made equal to
            // the list size.
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageOne")) {
                photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile1 = new File(getFilePathFromUri(uri));
                // Same positional rule as the gallery branch: slot N is inserted at index N-1, and
                // the click guard has already ensured the list holds exactly N-1 entries. Slot one
                // has no guard, and a retake replaces its photo.
                if (selectedPhotos.isEmpty()) {
                    selectedPhotos.add(0, photoFile1);
                } else {
                    selectedPhotos.set(0, photoFile1);
                }
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageTwo")) {
                photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile2 = new File(getFilePathFromUri(uri));
                selectedPhotos.add(1, photoFile2);
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageThree")) {
                photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile3 = new File(getFilePathFromUri(uri));
                selectedPhotos.add(2, photoFile3);
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFour")) {
                photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile4 = new File(getFilePathFromUri(uri));
                selectedPhotos.add(3, photoFile4);
            } else {
                photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile5 = new File(getFilePathFromUri(uri));
                selectedPhotos.add(4, photoFile5);
            }
            // Clears the slot choice once the photo has been filed, the same as the gallery branch
            // does.
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("Photoo", "");
            editor.putString("Typee", "");
            editor.commit();
        }
    }
}
