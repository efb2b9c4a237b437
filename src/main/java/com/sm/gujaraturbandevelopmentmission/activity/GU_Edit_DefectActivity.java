/*
 * Lets a user edit one existing defect record, which arrives as JSON in the "DefectData" intent
 * extra. onCreate wires the views and listeners. It then either fetches the Defect check lists
 * from the server, whose reply goes on to loadDefectData, or reads them from the local database
 * and calls loadDefectData directly, so the form is filled only after the check list entries
 * exist. Photos come back through onActivityResult under one request code, and camera shots go
 * through PhotoProcessTask to be stamped and filed. The "Typee" and "Typee2" keys in the
 * "UserData" preferences carry the photo target across that round trip. On submit the handler
 * checks the fields, builds the check list JSON and the file list, then sends them to the server
 * when online or rewrites the local database rows when offline.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DefectCheckAdapter;
import app.adapter.DefectPhotoAdapter;
import app.adapter.ImagePhotoAdapter;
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

/**
 * Holds the form state in plain fields that the listeners, the network callbacks and
 * PhotoProcessTask share on the main thread. Several lists are parallel: imageFiles pairs index by
 * index with imageIds or localImageIds and with both booking lists. Every method that adds or
 * removes an image must change all of the matching lists at once, or the adapters will pair a file
 * with the wrong id or booking.
 */
public class GU_Edit_DefectActivity extends AppCompatActivity {

    /**
     * Set by captureImage to the file the camera is asked to write, and read back in
     * onActivityResult to start PhotoProcessTask. It is static, so it outlives this instance, and
     * it keeps the path of the last capture until the next one replaces it.
     */
    public static String capturedPhotoPath = "no image selected";
    ImageView backImage, syncImage, filterDateImage;
    TextView titleText, latitudeText, longitudeText, addressText;
    /**
     * latitudeStr, longitudeStr and addressStr feed the photo stamp and the location log. They are
     * set by fetchCurrentLocation, fetchLocationQuietly and loadDefectData, but not by
     * fillAddressFromCoordinates. checkListTitle and checkListId are scratch values for the
     * list-building loops. checkListData is the JSON sent on submit. speechText mirrors
     * remarksEdit.
     */
    String latitudeStr = "", longitudeStr = "", addressStr = "", checkListTitle = "", checkListId = "", checkListData = "", speechText = "";
    /**
     * Boxed values, filled from the tracker or by parsing the edit fields. Unboxing them before
     * either has happened would throw.
     */
    Double latitude, longitude;
    LocationTracker locationHelper;
    List<CheckListItem> checkListItems;
    ExpandableHeightGridView checkListGrid;
    DefectCheckAdapter checkListAdapter;
    /**
     * One entry per check list, in the same order as checkListItems (online) or checkListMaps
     * (offline). loadDefectData relies on this order when it replaces entry j to tick the check
     * list at index j.
     */
    ArrayList<CheckListEntry> checkListEntries = new ArrayList<CheckListEntry>();
    CheckListResponse checkListResponse;
    EditText latitudeEdit, longitudeEdit, addressEdit, remarksEdit, defectEdit, dateTimeEdit;

    ImageView photoImage1, photoImage2, photoImage3, photoImage4, photoImage5;
    /**
     * pickerYear, pickerMonth and pickerDay are read from calendar on each tap. pickerHour and
     * pickerMinute are only read, so they keep Java's default 0 and the time dialog opens at
     * 00:00.
     */
    int pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute;
    /**
     * photoFile1 to photoFile5 hold the latest picture of each numbered slot. galleryFile holds
     * the last picture added to the strip.
     */
    File photoFile1, photoFile2, photoFile3, photoFile4, photoFile5, galleryFile;
    /**
     * The files sent on submit: the local ones of imageFiles and the slot photos. It is rebuilt
     * on every tap.
     */
    ArrayList<File> uploadFiles = new ArrayList<>();
    /**
     * Slot photos, indexed by slot number minus one. Its size also decides which slot button may
     * open the camera; for example, with two photos filed only slot three opens. All of them are
     * appended to uploadFiles on submit.
     */
    ArrayList<File> photoFiles = new ArrayList<>();
    /**
     * The images shown in the strip. This list shares indices with imageIds when online or
     * localImageIds when offline, and with both booking lists.
     */
    ArrayList<File> imageFiles = new ArrayList<>();
    RecyclerView imageRecycler;
    DatabaseHelper database;
    TextView taskNoText;
    List<DefectData> defectList;
    DefectResponse defectResponse;
    ArrayList<HashMap<String, String>> checkListMaps = null;
    /**
     * Server image ids for the strip when the screen was loaded online. Empty strings mark images
     * added on this screen.
     */
    ArrayList<String> imageIds = new ArrayList<>();
    /**
     * Database image ids for the strip when the screen was loaded offline. These are the ones
     * removeImageAt keeps in step.
     */
    ArrayList<String> localImageIds = new ArrayList<>();
    /**
     * imageBookingIds and imageBookingNos give one booking id and number per strip image. Loaded
     * images get the defect's booking values; new images get empty strings.
     */
    ArrayList<String> imageBookingIds = new ArrayList<>();
    ArrayList<String> imageBookingNos = new ArrayList<>();
    /**
     * currentDateTime is the time text put on the next camera stamp. entryDateTime is the
     * "dd-MM-yyyy HH:mm" value chosen in the pickers, or the record's stored value, and it is
     * required on submit.
     */
    String currentDateTime = "", entryDateTime = "";
    String selectedDate = "", selectedTime = "";
    /**
     * Created once with the instance, so the date dialog opens on the day the screen was created,
     * however long it stays open.
     */
    final Calendar calendar = Calendar.getInstance();


    /**
     * Looks up an address for the coordinates typed into the edit fields and writes it only into
     * addressEdit. The labels and addressStr keep their old values. Progress is dismissed after
     * the outer try, so it also closes when parsing fails.
     */
    private void fillAddressFromCoordinates() {

        try {
            AppUtils.showProgress(GU_Edit_DefectActivity.this);
            locationHelper = new LocationTracker(GU_Edit_DefectActivity.this);
            if (locationHelper.canGetLocation()) {

                // Double.valueOf parses text such as "23.02". Text such as "abc" throws
                // NumberFormatException, which the outer catch logs, so addressEdit stays as it
                // was. The tracker check above only gates the lookup; the coordinates themselves
                // come from the fields.
                latitude = Double.valueOf(latitudeEdit.getText().toString().trim());
                longitude = Double.valueOf(longitudeEdit.getText().toString().trim());

                Geocoder geocoder = new Geocoder(GU_Edit_DefectActivity.this, Locale.getDefault());

                List<Address> addresses = null;
                String currentAddress;

                try {
                    // Asks the geocoder for at most one match. If the list comes back empty,
                    // get(0) throws inside the inner try, which shows the location toast and
                    // clears the address.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        currentAddress = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String pincode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.get_current_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        currentAddress = "";
                    }
                    // Runs on both inner outcomes, either the first address line or "" after the
                    // toast.
                    addressEdit.setText(currentAddress);

                } catch (IOException e) {
                    // An IOException from the geocoder clears the address field without a toast.
                    addressEdit.setText("");
                    e.printStackTrace();
                }
                // Logs the stored location strings, which this method does not change, so the log
                // shows the last fetched location rather than the parsed one.
                Log.d("Current Address", latitudeStr + "," + longitudeStr + "," + addressStr);
            } else {
                locationHelper.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.dismissProgress();
    }

    /**
     * Reads the device position from LocationTracker, reverse-geocodes it and writes the result
     * into the labels, the edit fields and the stored strings used by the photo stamp. It closes
     * the progress dialog that the fetch-location button opens before its delayed call.
     */
    private void fetchCurrentLocation() {

        try {
            locationHelper = new LocationTracker(GU_Edit_DefectActivity.this);
            if (locationHelper.canGetLocation()) {
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);

                Geocoder geocoder = new Geocoder(GU_Edit_DefectActivity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        // A missing or empty address list lands in the catch and resets addressStr
                        // to "", so the labels still show the coordinates.
                        addressStr = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String pincode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception e) {
                        addressStr = "";
                        e.printStackTrace();
                    }

                    latitudeText.setText(getString(R.string.latitude2) + latitudeStr);
                    longitudeText.setText(getString(R.string.longitude2) + longitudeStr);
                    addressText.setText(getString(R.string.current_address2) + addressStr);

                    latitudeEdit.setText(latitudeStr);
                    longitudeEdit.setText(longitudeStr);
                    addressEdit.setText(addressStr);
                } catch (IOException e) {
                    // When the geocoder throws IOException the coordinates still reach the views,
                    // but addressStr keeps whatever value it had before this call.
                    latitudeText.setText(getString(R.string.latitude2) + latitudeStr);
                    longitudeText.setText(getString(R.string.longitude2) + longitudeStr);
                    addressText.setText(getString(R.string.current_address2) + addressStr);

                    latitudeEdit.setText(latitudeStr);
                    longitudeEdit.setText(longitudeStr);
                    addressEdit.setText(addressStr);
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeStr + "," + longitudeStr + "," + addressStr);
            } else {
                locationHelper.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtils.dismissProgress();
    }

    /**
     * Same lookup as fetchCurrentLocation, but it only updates latitudeStr, longitudeStr and
     * addressStr and touches no view and no progress dialog. The strip's capture option calls it
     * just before the camera opens, so the stamp uses the position at capture time.
     */
    private void fetchLocationQuietly() {

        try {
            locationHelper = new LocationTracker(GU_Edit_DefectActivity.this);
            if (locationHelper.canGetLocation()) {
                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                latitudeStr = String.valueOf(latitude);
                longitudeStr = String.valueOf(longitude);

                Geocoder geocoder = new Geocoder(GU_Edit_DefectActivity.this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        addressStr = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String pincode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception e) {
                        addressStr = "";
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // On IOException addressStr keeps its previous value, and so may still
                    // describe an earlier location.
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeStr + "," + longitudeStr + "," + addressStr);
            } else {
                locationHelper.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system speech recognizer for the language that the tapped button has just stored
     * under "Language". Gujarati, Hindi and Marathi map to their India tags; English and any other
     * value fall back to "en-IN". The transcript returns under request code 100.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (!getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("English")) {
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Gujarati")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "gu-IN");
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Hindi")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN");
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Language", "").equals("Marathi")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "mr-IN");
            } else {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
            }
        } else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
        }
        // The silence and minimum-length extras are passed in milliseconds: 5000 is five seconds
        // and 200000 is two hundred seconds.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 200000);

        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Hello, How can I help you?");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // When no activity can handle the intent, the exception is caught and the tap does
            // nothing.
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException e) {
            // no speech recognizer installed
        }
    }

    /**
     * Must run after setContentView and before any listener or loader reads these fields. The
     * source, sync and filter icons are set up here too: back stays visible, the other two are
     * hidden.
     */
    void initViews() {
        latitudeText = findViewById(R.id.txtLatitude);
        longitudeText = findViewById(R.id.txtLongitude);
        addressText = findViewById(R.id.txtAddress);

        backImage = findViewById(R.id.imgBackToHome);
        filterDateImage = findViewById(R.id.imgFilterDate);
        syncImage = findViewById(R.id.imgSync);
        backImage.setVisibility(View.VISIBLE);
        filterDateImage.setVisibility(View.INVISIBLE);
        syncImage.setVisibility(View.INVISIBLE);
        titleText = findViewById(R.id.txtTitle);
        latitudeEdit = findViewById(R.id.etdLatitude);
        longitudeEdit = findViewById(R.id.etdLongitude);
        addressEdit = findViewById(R.id.etdCurrentAddress);
        dateTimeEdit = findViewById(R.id.edtDateTime);
        // The vehicle number is added to the title only when online and the "VehicleNo" extra is
        // non-empty.
        if (AppUtils.isNetworkAvailable(GU_Edit_DefectActivity.this) && !TextUtils.isEmpty(getIntent().getStringExtra("VehicleNo"))) {
            titleText.setText(getString(R.string.Defect) + " (" + getIntent().getStringExtra("VehicleNo") + ")");
        } else {
            titleText.setText(getString(R.string.Defect));
        }
        checkListGrid = findViewById(R.id.grid_Items);
        remarksEdit = findViewById(R.id.edtRemarks);
        taskNoText = findViewById(R.id.txtTaskNo);
        defectEdit = findViewById(R.id.edtDefect);
        photoImage1 = findViewById(R.id.imgPhoto1);
        photoImage2 = findViewById(R.id.imgPhoto2);
        photoImage3 = findViewById(R.id.imgPhoto3);
        photoImage4 = findViewById(R.id.imgPhoto4);
        photoImage5 = findViewById(R.id.imgPhoto5);
        imageRecycler = findViewById(R.id.rvImages);
    }

    /**
     * Removes the image at position from imageFiles, localImageIds and both booking lists so that
     * they stay aligned. It then puts a fresh ImagePhotoAdapter on the strip. The position must be
     * valid in all four lists; localImageIds is filled by the offline load and by offline
     * additions.
     */
    public void removeImageAt(int position) {
        imageFiles.remove(position);
        localImageIds.remove(position);
        imageBookingIds.remove(position);
        imageBookingNos.remove(position);
        LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        ImagePhotoAdapter imagePhotoAdapter = new ImagePhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, localImageIds, imageBookingIds, imageBookingNos);
        imageRecycler.setAdapter(imagePhotoAdapter);
    }

    // server time for the photo stamp, falling back to the device time
    void fetchServerTime() {
        // The request is asynchronous, so currentDateTime changes only when the reply or error
        // arrives. That may be after the camera has returned, in which case the stamp uses the
        // value held before. A reply's "datetime" field is stored as sent, and on error or a
        // missing field the device time from AppUtils is used.
        KeyFactory.createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata")
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .getAsJsonObject(new JsonObjectListener() {
                    @Override
                    public void onError(ApiError apiError) {
                        currentDateTime = AppUtils.getCurrentDateTime();
                        Log.d("Data", "" + apiError);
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

    /**
     * Creates the target file first, so that the camera app writes the full-size picture there
     * through a FileProvider uri whose authority is the package name plus ".provider". Request
     * code 1002 is shared with the gallery pick; onActivityResult tells them apart by "Typee2".
     */
    void captureImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // If the file cannot be created the method returns before launching the
                    // camera, and capturedPhotoPath keeps its earlier value.
                    photoFile = AppUtils.createImageFile(GU_Edit_DefectActivity.this);
                    capturedPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }
                Uri photoURI = FileProvider.getUriForFile(GU_Edit_DefectActivity.this, getPackageName() + ".provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, 1002);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the active, undeleted check lists of type "Defect" for the stored company and
     * client. It turns them into unchecked entries on the grid, then fills the form through
     * loadDefectData. On a network error the alert is shown and loadDefectData is not reached, so
     * the form stays empty.
     */
    void loadCheckLists() {
        AppUtils.showProgress(GU_Edit_DefectActivity.this);
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "CheckList/getCheckList")
                    .addBodyParameter("CheckListID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("CheckListType", "Defect")
                    .addBodyParameter("IsActive", "true")
                    .addBodyParameter("IsDelete", "false")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError apiError) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + apiError);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Success needs status "1" and the exact message "Success.", with
                                // the full stop. Any other message falls to the no-data alert.
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        checkListResponse = new Gson().fromJson(response.toString(), CheckListResponse.class);
                                        checkListItems = checkListResponse.getCheckLists();
                                        if (!checkListItems.isEmpty()) {
                                            for (int i = 0; i < checkListItems.size(); i++) {
                                                checkListTitle = checkListItems.get(i).getCheckListTitle();
                                                checkListId = checkListItems.get(i).getCheckListId();
                                                // The first argument is false here, while
                                                // loadDefectData passes true for the lists the
                                                // defect already has. The entry order follows
                                                // checkListItems.
                                                checkListEntries.add(new CheckListEntry(false, true, checkListId, checkListTitle));
                                            }
                                            checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListEntries);
                                            checkListGrid.setAdapter(checkListAdapter);
                                            checkListGrid.setExpanded(true);
                                            checkListAdapter.notifyDataSetChanged();
                                        } else {
                                            AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                } else {
                                    AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), response.getString("message"));
                                }
                                AppUtils.dismissProgress();
                                // Called after every reply that parses, even an error status, so
                                // the saved values appear once the grid exists. An exception
                                // before this point, for example from a missing "status" key,
                                // skips it.
                                loadDefectData();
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

    void loadCheckListsIfOnline(boolean showAlert) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadCheckLists();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the form from the intent's DefectData and rebuilds the image strip. It needs that
     * extra to be valid JSON, since getBookingNo is called on the parsed object. A non-empty
     * defect name is shown but locked; an empty one can be typed.
     */
    void loadDefectData() {
        DefectData defectData = new Gson().fromJson(getIntent().getStringExtra("DefectData"), DefectData.class);
        taskNoText.setText(getString(R.string.task_no) + defectData.getBookingNo());
        if (TextUtils.isEmpty(defectData.getDefectName())) {
            defectEdit.setText("");
            defectEdit.setEnabled(true);
        } else {
            defectEdit.setText(defectData.getDefectName());
            defectEdit.setEnabled(false);
        }
        if (TextUtils.isEmpty(defectData.getLatitude())) {
            latitudeText.setText("");
            latitudeEdit.setText("");
            latitudeStr = "";
        } else {
            latitudeText.setText(getString(R.string.latitude2) + defectData.getLatitude());
            latitudeEdit.setText(defectData.getLatitude());
            latitudeStr = defectData.getLatitude();
        }
        if (TextUtils.isEmpty(defectData.getLongitude())) {
            longitudeText.setText("");
            longitudeEdit.setText("");
            longitudeStr = "";
        } else {
            longitudeText.setText(getString(R.string.longitude2) + defectData.getLongitude());
            longitudeEdit.setText(defectData.getLongitude());
            longitudeStr = defectData.getLongitude();
        }
        if (TextUtils.isEmpty(defectData.getAddress())) {
            addressText.setText("");
            addressEdit.setText("");
            addressStr = "";
        } else {
            addressText.setText(getString(R.string.current_address2) + defectData.getAddress());
            addressEdit.setText(defectData.getAddress());
            addressStr = defectData.getAddress();
        }
        if (TextUtils.isEmpty(defectData.getRemarks())) {
            remarksEdit.setText("");
        } else {
            remarksEdit.setText(defectData.getRemarks());
        }
        // This branch must match the list that onCreate filled. checkListItems comes from the
        // online path and checkListMaps from the offline path; the other one stays unset.
        // checkListItems also stays unset when the server sent no check lists.
        if (AppUtils.isNetworkAvailable(GU_Edit_DefectActivity.this)) {
            // Each reference the defect already holds is compared by id string with every loaded
            // check list, and a match replaces that entry with a checked one. For example,
            // references ["12"] against ids ["10","12"] tick entry 1.
            for (int i = 0; i < defectData.getCheckListRefs().size(); i++) {
                for (int j = 0; checkListItems != null && j < checkListItems.size(); j++) {
                    if (checkListItems.get(j).getCheckListId().equals(defectData.getCheckListRefs().get(i).getCheckListId().toString())) {
                        checkListEntries.set(j, new CheckListEntry(true, true, checkListItems.get(j).getCheckListId(), checkListItems.get(j).getCheckListTitle()));
                    }
                }
            }
            // A new adapter is set so that the grid shows the replaced entries.
            checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListEntries);
            checkListGrid.setAdapter(checkListAdapter);
            for (int i = 0; i < defectData.getImages().size(); i++) {
                // Server images are held as File objects made from secondaryUrl plus the relative
                // path. The submit handler relies on this to leave them out of uploadFiles.
                imageFiles.add(new File(ServerUrls.secondaryUrl + defectData.getImages().get(i).getImagePath()));
                imageIds.add(String.valueOf(defectData.getImages().get(i).getImageId()));
                imageBookingIds.add(defectData.getBookingId());
                imageBookingNos.add(defectData.getBookingNo());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecycler.setLayoutManager(layoutManager);
            imageRecycler.setItemAnimator(new DefaultItemAnimator());
            DefectPhotoAdapter defectPhotoAdapter = new DefectPhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos);
            imageRecycler.setAdapter(defectPhotoAdapter);
        } else {
            // Offline, the ticked check list ids and the images are read from the database by
            // defect id instead of from the intent.
            ArrayList<String> checkListIds = database.getDefectCheckListIds(defectData.getDefectId());
            for (int i = 0; i < checkListIds.size(); i++) {
                for (int j = 0; j < checkListMaps.size(); j++) {
                    if (checkListMaps.get(j).get("CheckListID").equals(checkListIds.get(i))) {
                        checkListEntries.set(j, new CheckListEntry(true, true, checkListMaps.get(j).get("CheckListID"), checkListMaps.get(j).get("CheckListTitle")));
                    }
                }
            }
            checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListEntries);
            checkListGrid.setAdapter(checkListAdapter);
            checkListGrid.setExpanded(true);
            checkListAdapter.notifyDataSetChanged();
            ArrayList<String> imagePaths = database.getDefectImagePaths(defectData.getDefectId());
            ArrayList<String> storedImageIds = database.getDefectImageIds(defectData.getDefectId());
            // imagePaths and storedImageIds are read separately and paired by index, so they must be
            // the same length.
            for (int i = 0; i < imagePaths.size(); i++) {
                imageFiles.add(new File(imagePaths.get(i)));
                localImageIds.add(storedImageIds.get(i));
                imageBookingIds.add(defectData.getBookingId());
                imageBookingNos.add(defectData.getBookingNo());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageRecycler.setLayoutManager(layoutManager);
            imageRecycler.setItemAnimator(new DefaultItemAnimator());
            ImagePhotoAdapter imagePhotoAdapter = new ImagePhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, localImageIds, imageBookingIds, imageBookingNos);
            imageRecycler.setAdapter(imagePhotoAdapter);
        }
        // An empty stored entry time leaves entryDateTime "", so submit asks the user to pick one.
        if (TextUtils.isEmpty(defectData.getEntryDateTime())) {
            entryDateTime = "";
            dateTimeEdit.setText("");
        } else {
            entryDateTime = defectData.getEntryDateTime();
            dateTimeEdit.setText(defectData.getEntryDateTime());
        }
    }

    /**
     * Re-reads the defect from the server and rebuilds the image strip from the first defect in
     * the reply. It clears the four server-side image lists before checking the images, so a reply
     * with null images leaves an empty strip with no adapter. Any other status or message leaves
     * the strip untouched.
     */
    public void loadDefectFromServer() {
        try {
            DefectData defectData = new Gson().fromJson(getIntent().getStringExtra("DefectData"), DefectData.class);
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getDefect")
                    .addBodyParameter("BookingDefectID", defectData.getDefectId())
                    .addBodyParameter("BookingID", defectData.getBookingId())
                    .addBodyParameter("BookingTaskDetailID", defectData.getBookingTaskDetailId())
                    .addBodyParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError apiError) {
                            Log.d("Data", "" + apiError);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        imageFiles.clear();
                                        imageIds.clear();
                                        imageBookingIds.clear();
                                        imageBookingNos.clear();
                                        defectResponse = new Gson().fromJson(response.toString(), DefectResponse.class);
                                        defectList = defectResponse.getDefects();
                                        // An empty defects list makes get(0) throw, which the
                                        // catch below logs.
                                        if (defectList.get(0).getImages() == null) {
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            imageRecycler.setLayoutManager(layoutManager);
                                            imageRecycler.setItemAnimator(new DefaultItemAnimator());
                                            imageRecycler.setAdapter(null);
                                        }
                                        else {
                                            for (int i = 0; i < defectList.get(0).getImages().size(); i++) {
                                                imageFiles.add(new File(ServerUrls.secondaryUrl + defectList.get(0).getImages().get(i).getImagePath()));
                                                imageIds.add(String.valueOf(defectList.get(0).getImages().get(i).getImageId()));
                                                imageBookingIds.add(defectData.getBookingId());
                                                imageBookingNos.add(defectData.getBookingNo());
                                            }
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            imageRecycler.setLayoutManager(layoutManager);
                                            imageRecycler.setItemAnimator(new DefaultItemAnimator());
                                            DefectPhotoAdapter defectPhotoAdapter = new DefectPhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos);
                                            imageRecycler.setAdapter(defectPhotoAdapter);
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
     * Reads the DATA column. Returns the uri's path when there is no resolver or no cursor. An empty
     * cursor makes moveToFirst return false and getString throw.
     */
    public String getPathFromUri(Uri contentUri) {
        String filePath = contentUri.getPath();

        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                cursor.close();
            }
        }

        return filePath;
    }

    /**
     * Sends the edited defect to "Booking/setDefectNew". It uses a form post when uploadFiles is
     * empty and a multipart post carrying the files as "DefectImages" otherwise. The submit
     * handler must first fill uploadFiles and checkListData, since both are read here.
     */
    void submitDefect() {
        AppUtils.showProgress(GU_Edit_DefectActivity.this);
        try {
            DefectData defectData = new Gson().fromJson(getIntent().getStringExtra("DefectData"), DefectData.class);
            // The two branches send the same fields; only the transport differs and the success
            // title reads update or upload.
            if (uploadFiles.isEmpty()) {
                KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/setDefectNew")
                        .addBodyParameter("BookingDefectID", defectData.getDefectId())
                        .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addBodyParameter("BookingNo", defectData.getBookingNo())
                        .addBodyParameter("BookingID", defectData.getBookingId())
                        .addBodyParameter("BookingTaskDetailID", defectData.getBookingTaskDetailId())
                        .addBodyParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                        .addBodyParameter("DefectName", defectEdit.getText().toString().trim())
                        .addBodyParameter("Latitude", latitudeEdit.getText().toString().trim())
                        .addBodyParameter("Longitude", longitudeEdit.getText().toString().trim())
                        .addBodyParameter("Address", addressEdit.getText().toString().trim())
                        .addBodyParameter("Remarks", remarksEdit.getText().toString().trim())
                        .addBodyParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addBodyParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .addBodyParameter("DefectCheckListData", checkListData)
                        .addBodyParameter("DefectDataEntryDateTime", entryDateTime)
                        .setTag("test")
                        .setPriority(RequestPriority.IMMEDIATE)
                        .build()
                        .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError apiError) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + apiError);
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    AppUtils.dismissProgress();
                                    if (response.getString("status").equals("1")) {
                                        // Only the exact message "Successfully Updated." counts as
                                        // success; status "1" with any other message shows the
                                        // not-added alert.
                                        if (response.getString("message").equals("Successfully Updated.")) {
                                            final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_Edit_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            confirmDialog.setTitleText(getString(R.string.update));
                                            confirmDialog.setContentText(getString(R.string.update_success_defect));
                                            // The dialog cannot be cancelled, so the user leaves
                                            // only through the confirm button, which opens the
                                            // dashboard with SINGLE_TOP and finishes this screen.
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
                                            AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.not_add_defect));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), response.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                }
                            }
                        });
            } else {
                KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setDefectNew")
                        .addMultipartParameter("BookingDefectID", defectData.getDefectId())
                        .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addMultipartParameter("BookingNo", defectData.getBookingNo())
                        .addMultipartParameter("BookingID", defectData.getBookingId())
                        .addMultipartParameter("BookingTaskDetailID", defectData.getBookingTaskDetailId())
                        .addMultipartParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                        .addMultipartParameter("DefectName", defectEdit.getText().toString().trim())
                        .addMultipartParameter("Latitude", latitudeEdit.getText().toString().trim())
                        .addMultipartParameter("Longitude", longitudeEdit.getText().toString().trim())
                        .addMultipartParameter("Address", addressEdit.getText().toString().trim())
                        .addMultipartParameter("Remarks", remarksEdit.getText().toString().trim())
                        .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .addMultipartParameter("DefectCheckListData", checkListData)
                        .addMultipartParameter("DefectDataEntryDateTime", entryDateTime)
                        .addMultipartFileList("DefectImages", uploadFiles)
                        .setTag("test")
                        .setPriority(RequestPriority.IMMEDIATE)
                        .build()
                        .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError apiError) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + apiError);
                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    AppUtils.dismissProgress();
                                    if (response.getString("status").equals("1")) {
                                        if (response.getString("message").equals("Successfully Updated.")) {
                                            final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_Edit_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            confirmDialog.setTitleText(getString(R.string.upload));
                                            confirmDialog.setContentText(getString(R.string.update_success_defect));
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
                                            AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.not_add_defect));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), response.getString("message"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                }
                            }
                        });
            }
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Runs submitDefect only when the active network reports itself available and connected;
     * otherwise it shows a toast. The flag argument does not change the result.
     */
    void submitDefectIfOnline(boolean showAlert) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            submitDefect();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a camera capture into a stamped gallery image and files it. doInBackground resizes the
     * picture off the main thread and returns the saved name, or null. onPostExecute builds the
     * stamp, saves the result to the gallery and routes it by the "Typee" preference.
     */
    public class PhotoProcessTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String filename = null;
            // A missing or null path returns null without calling the resize helper.
            if (params.length != 0 && params[0] != null) {
                String filePath = params[0];

                filename = AppUtils.resizeAndSaveImage(filePath, "GU_Edit_DefectActivity");
                return filename;
            }
            return filename;
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(String result) {
            String watermarkText;
            // Picks one of three stamp formats. With no latitude it shows only the date and time.
            // With coordinates and an address it shows three lines, for example "Coordinates:
            // 23.0,72.5", "Address: ..." and "DateTime: ...". With coordinates but no address it
            // shows the coordinates and the date and time.
            if (latitudeStr.equals("")) {
                watermarkText = "DateTime: " + currentDateTime;
            } else if (!addressStr.equals("")) {
                try {
                    // break long addresses onto a second line of the stamp
                    StringBuilder sb = new StringBuilder(addressStr);
                    System.out.println("string = " + sb);
                    // Addresses shorter than 60 characters make insert throw
                    // StringIndexOutOfBoundsException, and the catch uses the address unchanged.
                    // Longer ones get a newline after the 60th character, and that broken form is
                    // stored back into addressStr for the next photo.
                    sb.insert(60, '\n');
                    System.out.print("After insertion = ");
                    System.out.println(sb.toString());
                    addressStr = sb.toString();
                    watermarkText = "Coordinates: " + latitudeStr + "," + longitudeStr + "\nAddress: " + addressStr + "\nDateTime: " + currentDateTime;
                } catch (Exception e) {
                    watermarkText = "Coordinates: " + latitudeStr + "," + longitudeStr + "\nAddress: " + addressStr + "\nDateTime: " + currentDateTime;
                    e.printStackTrace();
                }
            } else {
                watermarkText = "Coordinates: " + latitudeStr + "," + longitudeStr + "\nDateTime: " + currentDateTime;
            }
            Bitmap myBitmap = BitmapFactory.decodeFile(result);
            // No picture could be read (none was saved, or the resize failed): nothing is filed.
            if (myBitmap == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            // The stamp is drawn on the decoded bitmap, and the stamped bitmap is what goes to the
            // gallery.
            myBitmap = AppUtils.addTextWatermark(GU_Edit_DefectActivity.this, myBitmap, watermarkText);
            out.toByteArray();
            Uri savedImageUri = AppUtils.saveImageToGallery(GU_Edit_DefectActivity.this, myBitmap);
            // "Typee" names the target set by the button that opened the camera: ImageOne to
            // ImageFive for the slots, anything else for the strip.
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageOne")) {
                photoImage1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile1 = new File(getPathFromUri(savedImageUri));
                // ArrayList.add(index) throws IndexOutOfBoundsException when the index exceeds the
                // size. The buttons for slots two to five open the camera only when
                // photoFiles.size() equals the slot index, so those inserts land at the end. Slot
                // one has no such check, and a retake replaces its photo.
                if (photoFiles.isEmpty()) {
                    photoFiles.add(0, photoFile1);
                } else {
                    photoFiles.set(0, photoFile1);
                }
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageTwo")) {
                photoImage2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile2 = new File(getPathFromUri(savedImageUri));
                // add(1, ...) needs photoFiles to hold at least one item. The slot-two button
                // opens the camera only when it holds exactly one.
                photoFiles.add(1, photoFile2);
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageThree")) {
                photoImage3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile3 = new File(getPathFromUri(savedImageUri));
                photoFiles.add(2, photoFile3);
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFour")) {
                photoImage4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile4 = new File(getPathFromUri(savedImageUri));
                photoFiles.add(3, photoFile4);
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFive")) {
                photoImage5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                photoFile5 = new File(getPathFromUri(savedImageUri));
                photoFiles.add(4, photoFile5);
            } else {
                // A new image gets an empty id when the screen was loaded online (checkListMaps
                // unset) and an empty name when it was loaded offline, and empty booking values in
                // both cases. Each list gains exactly one entry, so the indices stay aligned.
                if (checkListMaps == null) {
                    galleryFile = new File(getPathFromUri(savedImageUri));
                    imageFiles.add(galleryFile);
                    imageIds.add("");
                    imageBookingIds.add("");
                    imageBookingNos.add("");
                    LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imageRecycler.setLayoutManager(layoutManager);
                    imageRecycler.setItemAnimator(new DefaultItemAnimator());
                    DefectPhotoAdapter defectPhotoAdapter = new DefectPhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos);
                    imageRecycler.setAdapter(defectPhotoAdapter);
                } else {
                    galleryFile = new File(getPathFromUri(savedImageUri));
                    imageFiles.add(galleryFile);
                    localImageIds.add("");
                    imageBookingIds.add("");
                    imageBookingNos.add("");
                    LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    imageRecycler.setLayoutManager(layoutManager);
                    imageRecycler.setItemAnimator(new DefaultItemAnimator());
                    ImagePhotoAdapter imagePhotoAdapter = new ImagePhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, localImageIds, imageBookingIds, imageBookingNos);
                    imageRecycler.setAdapter(imagePhotoAdapter);
                }

            }

            // Clears "Photoo" and "Typee" once the photo is filed, so a later result without a new
            // button tap falls to the strip branch. "Typee2" is kept.
            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor1.putString("Photoo", "");
            editor1.putString("Typee", "");
            editor1.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String userInput;
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the top result only, since the recognizer was asked for at most one.
            userInput = result.get(0);
            // speechText mirrors remarksEdit through its TextWatcher, so each dictation is
            // added after the text already in the field instead of replacing it.
            speechText = speechText + " " + userInput;
            speechText = speechText.trim();
            try {
                // Capitalises the first letter and lowercases the rest of the whole remark, so
                // words in capitals typed earlier are lowered too. For example, "the Pipe" plus
                // "is broken" becomes "The pipe is broken".
                speechText = speechText.substring(0, 1).toUpperCase() + speechText.substring(1).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            remarksEdit.setText(speechText.trim());
            // Puts the cursor after the text so that the user can keep typing at the end.
            remarksEdit.setSelection(remarksEdit.getText().length());
        }
        // A cancelled camera or gallery screen returns a result code other than RESULT_OK, so no
        // file is filed and the preference keys stay set.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee2", "").equals("Capture")) {
                if (requestCode == 1002) {
                    // Processing runs on capturedPhotoPath, the file that captureImage handed to
                    // the camera.
                    new PhotoProcessTask()
                            .execute(capturedPhotoPath);
                } else {
                    Toast.makeText(GU_Edit_DefectActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
                }
            } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee2", "").equals("Gallery")) {
                if (resultCode == RESULT_OK) {
                    try {
                        // The picked item's content uri. Its file path is resolved through
                        // getPathFromUri.
                        Uri imageUri = data.getData();
                        if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageOne")) {
                            Bitmap myBitmap = BitmapFactory.decodeStream(GU_Edit_DefectActivity.this
                                    .getContentResolver()
                                    .openInputStream(imageUri));

                            photoImage1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                            photoFile1 = new File(getPathFromUri(imageUri));
                            // Unlike the camera path, this always inserts at index 0 even when
                            // slot one is already filled, which shifts the other slot photos up by
                            // one.
                            photoFiles.add(0, photoFile1);
                        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageTwo")) {
                            Bitmap myBitmap = BitmapFactory.decodeStream(GU_Edit_DefectActivity.this
                                    .getContentResolver()
                                    .openInputStream(imageUri));

                            photoImage2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                            photoFile2 = new File(getPathFromUri(imageUri));
                            photoFiles.add(1, photoFile2);
                        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageThree")) {
                            Bitmap myBitmap = BitmapFactory.decodeStream(GU_Edit_DefectActivity.this
                                    .getContentResolver()
                                    .openInputStream(imageUri));

                            photoImage3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                            photoFile3 = new File(getPathFromUri(imageUri));
                            photoFiles.add(2, photoFile3);
                        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFour")) {
                            Bitmap myBitmap = BitmapFactory.decodeStream(GU_Edit_DefectActivity.this
                                    .getContentResolver()
                                    .openInputStream(imageUri));

                            photoImage4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                            photoFile4 = new File(getPathFromUri(imageUri));
                            photoFiles.add(3, photoFile4);
                        } else if (getSharedPreferences("UserData", MODE_PRIVATE).getString("Typee", "").equals("ImageFive")) {
                            Bitmap myBitmap = BitmapFactory.decodeStream(GU_Edit_DefectActivity.this
                                    .getContentResolver()
                                    .openInputStream(imageUri));

                            photoImage5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                            photoFile5 = new File(getPathFromUri(imageUri));
                            photoFiles.add(4, photoFile5);
                        } else {
                            // The same online or offline split as in PhotoProcessTask, keyed on
                            // whether checkListMaps was loaded.
                            if (checkListMaps == null) {
                                galleryFile = new File(getPathFromUri(imageUri));
                                imageFiles.add(galleryFile);
                                imageIds.add("");
                                imageBookingIds.add("");
                                imageBookingNos.add("");
                                LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                imageRecycler.setLayoutManager(layoutManager);
                                imageRecycler.setItemAnimator(new DefaultItemAnimator());
                                DefectPhotoAdapter defectPhotoAdapter = new DefectPhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, imageIds, imageBookingIds, imageBookingNos);
                                imageRecycler.setAdapter(defectPhotoAdapter);
                            } else {
                                galleryFile = new File(getPathFromUri(imageUri));
                                imageFiles.add(galleryFile);
                                localImageIds.add("");
                                imageBookingIds.add("");
                                imageBookingNos.add("");
                                LinearLayoutManager layoutManager = new LinearLayoutManager(GU_Edit_DefectActivity.this.getApplicationContext());
                                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                imageRecycler.setLayoutManager(layoutManager);
                                imageRecycler.setItemAnimator(new DefaultItemAnimator());
                                ImagePhotoAdapter imagePhotoAdapter = new ImagePhotoAdapter(GU_Edit_DefectActivity.this, imageFiles, localImageIds, imageBookingIds, imageBookingNos);
                                imageRecycler.setAdapter(imagePhotoAdapter);
                            }
                        }
                        // Cleared only after a gallery item is filed without an exception, since a
                        // throw jumps straight to the catch.
                        SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                        editor1.putString("Photoo", "");
                        editor1.putString("Typee", "");
                        editor1.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is finished before the default back handling runs, so back always closes it.
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters. Layout and views come first, then the database, then permissions and
     * location, then the listeners. The check lists and saved values load last, because they write
     * into views set up above. The network check here fixes the screen's mode: online loads
     * through the server callback, and offline fills checkListMaps and calls loadDefectData at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_edit_defect);
        getSupportActionBar().hide();
        database = new DatabaseHelper(getApplicationContext());
        try {
            // Prepares the local database before any offline read in this method; an IOException
            // is only logged.
            database.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initViews();

        try {
            // Location is read at start only when the permissions are already held. Otherwise the
            // request is made with code 102, and the user can fill location later with the fetch
            // button.
            if (!EasyPermissions.hasPermissions(GU_Edit_DefectActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(
                        GU_Edit_DefectActivity
                                .this,
                        "Please allow app",
                        102,
                        AppUtils.getRequiredPermissions()
                );
            } else {
                fetchCurrentLocation();
            }

        } catch (Exception e) {
            fetchCurrentLocation();
            e.printStackTrace();
        }

        // Each dictation language button shows only when its preference is exactly "True"; an
        // empty value also hides it.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageGujarati", "")) || !getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageGujarati", "").equals("True")) {
            findViewById(R.id.txtGujarati).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtGujarati).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageEnglish", "")) || !getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageEnglish", "").equals("True")) {
            findViewById(R.id.txtEnglish).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtEnglish).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageHindi", "")) || !getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageHindi", "").equals("True")) {
            findViewById(R.id.txtHindi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtHindi).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageMarathi", "")) || !getSharedPreferences("UserData", MODE_PRIVATE).getString("RemarksLanguageMarathi", "").equals("True")) {
            findViewById(R.id.txtMarathi).setVisibility(View.GONE);
        } else {
            findViewById(R.id.txtMarathi).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.txtEnglish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each language button stores its language first, because startSpeechRecognition
                // reads "Language" to choose the recognizer locale.
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "English");
                editor.commit();
                startSpeechRecognition();
            }
        });

        findViewById(R.id.txtGujarati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Gujarati");
                editor.commit();
                startSpeechRecognition();
            }
        });

        findViewById(R.id.txtHindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Hindi");
                editor.commit();
                startSpeechRecognition();
            }
        });

        findViewById(R.id.txtMarathi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Language", "Marathi");
                editor.commit();
                startSpeechRecognition();
            }
        });

        dateTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerYear = calendar.get(Calendar.YEAR);
                pickerMonth = calendar.get(Calendar.MONTH);
                pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(GU_Edit_DefectActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear counts from 0, so it is raised by one. For example, day 5
                        // with monthOfYear 2 gives "05-03-" followed by the year.
                        selectedDate = String.format("%02d-%02d-%d", dayOfMonth, (monthOfYear + 1), year);
                        TimePickerDialog timePicker = new TimePickerDialog(GU_Edit_DefectActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Pads hours and minutes below 10 with a leading zero, so 7 and 5
                                // give "07:05" while 14 and 30 give "14:30". The "09" starting
                                // values are always overwritten.
                                String newHour = "09";
                                String newMin = "09";
                                if (hourOfDay == 0) {
                                    newHour = "00";
                                } else if (hourOfDay == 1) {
                                    newHour = "01";
                                } else if (hourOfDay == 2) {
                                    newHour = "02";
                                } else if (hourOfDay == 3) {
                                    newHour = "03";
                                } else if (hourOfDay == 4) {
                                    newHour = "04";
                                } else if (hourOfDay == 5) {
                                    newHour = "05";
                                } else if (hourOfDay == 6) {
                                    newHour = "06";
                                } else if (hourOfDay == 7) {
                                    newHour = "07";
                                } else if (hourOfDay == 8) {
                                    newHour = "08";
                                } else if (hourOfDay == 9) {
                                    newHour = "09";
                                } else {
                                    newHour = String.valueOf(hourOfDay);
                                }
                                if (minute == 0) {
                                    newMin = "00";
                                } else if (minute == 1) {
                                    newMin = "01";
                                } else if (minute == 2) {
                                    newMin = "02";
                                } else if (minute == 3) {
                                    newMin = "03";
                                } else if (minute == 4) {
                                    newMin = "04";
                                } else if (minute == 5) {
                                    newMin = "05";
                                } else if (minute == 6) {
                                    newMin = "06";
                                } else if (minute == 7) {
                                    newMin = "07";
                                } else if (minute == 8) {
                                    newMin = "08";
                                } else if (minute == 9) {
                                    newMin = "09";
                                } else {
                                    newMin = String.valueOf(minute);
                                }
                                selectedTime = newHour + ":" + newMin;
                                // entryDateTime is the value sent on submit and checked there.
                                // Its form is "dd-MM-yyyy HH:mm".
                                entryDateTime = selectedDate + " " + selectedTime;
                                dateTimeEdit.setText(selectedDate + " " + selectedTime);
                            }
                        }, pickerHour, pickerMinute, true);
                        timePicker.show();
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                // Called after show, and it limits the date to today or earlier.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // getButton returns the buttons only once the dialog has been shown, which is why
                // these calls follow show.
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps speechText equal to the field after every change, from typing or from
                // setText, so dictation appends to the current remark.
                speechText = remarksEdit.getText().toString();
            }
        });

        findViewById(R.id.linImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option 0 picks from the gallery and option 1 opens the camera; both store
                // "ImageSix", so the result is filed into the strip rather than a slot.
                CharSequence options[] = new CharSequence[]{getString(R.string.select_gallary),
                        getString(R.string.capture_photo)};

                AlertDialog.Builder imagedialog = new AlertDialog.Builder(GU_Edit_DefectActivity.this);
                imagedialog.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        switch (i) {
                            case 0:
                                try {
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("Typee", "ImageSix");
                                    editor.putString("Typee2", "Gallery");
                                    editor.commit();
                                    Intent intent = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    );
                                    // Gallery picks use request code 1002 too; "Typee2" =
                                    // "Gallery" sends them to the gallery branch.
                                    startActivityForResult(intent, 1002);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case 1:
                                try {
                                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                                    editor.putString("Typee", "ImageSix");
                                    editor.putString("Typee2", "Capture");
                                    editor.commit();
                                    // The location and time are refreshed just before the camera
                                    // opens, so the stamp reflects the capture. The server time
                                    // may still arrive after the photo returns.
                                    fetchLocationQuietly();
                                    if (AppUtils.isNetworkAvailable(GU_Edit_DefectActivity.this)) {
                                        fetchServerTime();
                                    } else {
                                        currentDateTime = AppUtils.getCurrentDateTime();
                                    }
                                    captureImage();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                imagedialog.create().show();
            }
        });

        // Slot one has no sequence check, so it can be retaken at any time.
        photoImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Typee", "ImageOne");
                editor.putString("Typee2", "Capture");
                editor.commit();
                captureImage();
            }
        });

        photoImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot two opens only when exactly one slot photo exists. The same rule holds for
                // slots three to five with sizes two to four, so slots fill in order and cannot be
                // retaken once a later slot is used.
                if (photoFiles.size() == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageTwo");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    captureImage();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoFiles.size() == 2) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageThree");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    captureImage();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoFiles.size() == 3) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageFour");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    captureImage();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        photoImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoFiles.size() == 4) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageFive");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    captureImage();
                } else {
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.txtFetchLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the labels and shows progress, then waits 2500 ms before reading the
                // tracker; fetchCurrentLocation closes the progress dialog.
                AppUtils.showProgress(GU_Edit_DefectActivity.this);
                latitudeText.setText("");
                longitudeText.setText("");
                addressText.setText("");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchCurrentLocation();
                    }
                }, 2500);
            }
        });

        findViewById(R.id.txtViewDefect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this screen's own intent extras on to the list of all defects, unchanged.
                Intent intent = new Intent(getApplicationContext(), GU_ViewAllDefectActivity.class);
                intent.putExtra("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"));
                intent.putExtra("BookingID", getIntent().getStringExtra("BookingID"));
                intent.putExtra("BookingNo", getIntent().getStringExtra("BookingNo"));
                intent.putExtra("EntryByUserType", getIntent().getStringExtra("EntryByUserType"));
                intent.putExtra("EntryByUserID", getIntent().getStringExtra("EntryByUserID"));
                startActivity(intent);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Online, the check lists and then the form arrive through loadCheckLists' callback.
        // Offline, checkListMaps is read from the database, and being non-null it marks offline
        // mode for the photo handlers.
        if (AppUtils.isNetworkAvailable(GU_Edit_DefectActivity.this)) {
            loadCheckListsIfOnline(true);
        } else {
            checkListMaps = database.getCheckLists("Defect");
            // With no stored check lists the alert shows, but loadDefectData still runs and the
            // grid stays without an adapter.
            if (checkListMaps.isEmpty()) {
                AppUtils.showAlert(GU_Edit_DefectActivity.this, getString(R.string.opps), getString(R.string.no_data));
            } else {
                for (int i = 0; i < checkListMaps.size(); i++) {
                    checkListTitle = checkListMaps.get(i).get("CheckListTitle");
                    checkListId = checkListMaps.get(i).get("CheckListID");
                    checkListEntries.add(new CheckListEntry(false, true, checkListId, checkListTitle));
                }
                checkListAdapter = new DefectCheckAdapter(getBaseContext(), checkListEntries);
                checkListGrid.setAdapter(checkListAdapter);
                checkListGrid.setExpanded(true);
                checkListAdapter.notifyDataSetChanged();
            }
            loadDefectData();
        }

        findViewById(R.id.txtFetchAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Address lookup needs both coordinate fields non-empty; each blank one gets its
                // own toast.
                if (latitudeEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_latt), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (longitudeEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_long), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else {
                    fillAddressFromCoordinates();
                }
            }
        });

        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared at the start of each tap, so a failed or repeated submit does not carry
                // files over.
                uploadFiles.clear();
                // Checks run in a fixed order: defect name, all three location fields, remarks, at
                // least one strip image, then the entry time. Only the first failure is reported.
                // Slot photos do not count toward the image check.
                if (defectEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_defect), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (latitudeEdit.getText().toString().trim().length() == 0 || longitudeEdit.getText().toString().trim().length() == 0 || addressEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.get_current_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (remarksEdit.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_remarks), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (imageFiles.size() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_image), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else if (entryDateTime.equals("")) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                } else {
                    try {
                        checkListAdapter.filter("");
                        ArrayList<String> checkedIds = new ArrayList<>();
                        for (CheckListEntry entry : checkListAdapter.getCheckedItems()) {
                            if (entry.checked) {
                                // Keeps the text before the first dot of each checked id, so
                                // "12.0" is sent as "12" and "15" stays "15".
                                checkedIds.add("" + entry.id.split("\\.")[0]);
                            }
                        }

                        JSONObject checkListObject;
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < checkedIds.size(); j++) {
                            checkListObject = new JSONObject();
                            checkListObject.put("CheckListID", checkedIds.get(j));
                            // This builds an array such as
                            // [{"CheckListID":"12"},{"CheckListID":"15"}]. If nothing is checked
                            // the array stays empty, checkListData becomes "", and the submit is
                            // blocked below.
                            jsonArray.put(j, checkListObject);
                        }

                        try {
                            if (jsonArray.length() == 0) {
                                checkListData = "";
                            } else {
                                checkListData = String.valueOf(jsonArray);
                            }
                        } catch (Exception e) {
                            checkListData = "";
                            e.printStackTrace();
                        }

                        // only local files are uploaded; server images are paths under the image base URL
                        for (int i = 0; i < imageFiles.size(); i++) {
                            // compareTo compares the strings character by character, so a path
                            // that begins with secondaryUrl sorts after it and is skipped. A file
                            // is added only when its text sorts before secondaryUrl.
                            if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                uploadFiles.add(imageFiles.get(i));
                            }
                        }
                        // The photos of the numbered slots go with them.
                        uploadFiles.addAll(photoFiles);

                        if (checkListData.equals("")) {
                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_defect), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        } else if (AppUtils.isNetworkAvailable(GU_Edit_DefectActivity.this)) {
                            // The flag argument does not affect submitDefectIfOnline; the network
                            // is checked again inside.
                            submitDefectIfOnline(true);
                        } else {

                            // Existing checklist and image rows are deleted before the save, so
                            // the stored rows reflect this edit. The images saved again are the
                            // ones in uploadFiles. Offline, these include the paths loaded from
                            // the database in loadDefectData whenever they pass the check above.
                            DefectData defectData = new Gson().fromJson(getIntent().getStringExtra("DefectData"), DefectData.class);
                            database.deleteDefectCheckLists(defectData.getDefectId());
                            database.deleteDefectImages(defectData.getDefectId());
                            // The record is updated in place under the same defect id. Entry time
                            // comes from the picker, and the second timestamp is the device time
                            // now.
                            database.updateBookingDefect(defectData.getDefectId(), defectData.getBookingId(), defectData.getBookingTaskDetailId(),
                                    AppPreferences.getString(ProfileKeys.userId), defectEdit.getText().toString().trim(),
                                    latitudeEdit.getText().toString().trim(), longitudeEdit.getText().toString().trim(),
                                    addressEdit.getText().toString().trim(), remarksEdit.getText().toString().trim(),
                                    AppPreferences.getString(ProfileKeys.userType), AppPreferences.getString(ProfileKeys.userId), "1", "0",
                                    entryDateTime, AppUtils.getCurrentDateTime(), defectData.getBookingNo());

                            // One row per checked id, in the order the adapter returned them.
                            for (int i = 0; i < checkedIds.size(); i++) {
                                database.insertDefectCheckList(defectData.getDefectId(), checkedIds.get(i), "1", "0",
                                        AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                            }

                            for (int i = 0; i < uploadFiles.size(); i++) {
                                // Each file is stored as its path text from String.valueOf.
                                database.insertDefectImage(defectData.getDefectId(), String.valueOf(uploadFiles.get(i)), "1", "0",
                                        AppUtils.getCurrentDateTime(), AppUtils.getCurrentDateTime());
                            }
                            final SweetAlertDialog confirmDialog = new SweetAlertDialog(GU_Edit_DefectActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            confirmDialog.setTitleText(getString(R.string.update));
                            confirmDialog.setContentText(getString(R.string.update_success_defect));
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
                    } catch (Exception e) {
                        // Any exception in this block shows the select-check-list toast. For
                        // example, checkListAdapter is still null when no check lists were loaded,
                        // and filter then throws.
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_check_list), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
