/*
 * Collects the details needed to start a booked task and either sends them to the server or, when
 * offline, stores them through DatabaseHelper. The details are parking location, leaving and
 * reaching times, two odometer readings, optional meter readings, GPS position and address, up to
 * five watermarked photos, and a checklist. onCreate binds the views, loads parking locations
 * (online, chaining the previous-task lookup; offline, from the local database) and wires every
 * click handler. A photo view opens the camera with request code 1002; onActivityResult hands the
 * file to PhotoProcessTask, which watermarks it and fills the slot named in the "UserData"
 * preferences. Fields such as selectedParkingId, checkListData, photoFile1..5 and capturedImages
 * carry state from those handlers to the submit button.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import api.model.CheckListItem;
import api.model.CheckListResponse;

import app.callback.JsonArrayListener;
import app.callback.JsonObjectListener;

import api.model.ParkingLocation;
import api.model.ParkingLocationResponse;

import api.model.OldTaskItem;
import api.model.OldTaskResponse;
import com.google.gson.Gson;

import app.config2.AppPreferences;
import app.config2.LocationTracker;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.toast.CustomToast;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;

/**
 * Form to start a booked task: parking location, times, odometer readings, photos and checklist.
 */
public class GU_StartTaskFormActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {

    EditText parkingTimeField, locationTimeField,
            addressField,
            jettingReadingField, suctionPumpField;

    /**
     * checkListData is the JSON array of chosen checklist IDs, built when a checklist dialog's OK
     * is pressed and sent as CheckListData; it stays empty until a selection is confirmed.
     * parkingTimeText is the trimmed parking-time text last read by validateParkingTime.
     */
    String checkListData = "", parkingTimeText = "";

    TextView titleView, ignitionView, fetchLocationLink;


    /**
     * Created in onCreate and used offline to read parking locations and checklists and to save
     * the started task.
     */
    DatabaseHelper dbHelper;
    ConstraintLayout toolbar;
    ImageView backButton, filterDateButton, syncButton,
            photoView1, photoView2, photoView3, photoView4, photoView5;
    EditText latitudeField, longitudeField, odometerField, odometerReachingField;
    /**
     * Passed to setMultiChoiceItems, so AlertDialog writes each tick straight into this array; the
     * OK handlers read the selection from it rather than from the listener.
     */
    boolean[] checkedItems;
    AutoCompleteTextView parkingLocationField;
    /**
     * parkingIds and parkingNames are parallel: index i in one matches index i in the other. The
     * item-click listener relies on this to turn a picked name into its ID. With duplicate names,
     * indexOf finds the first, so the first location's ID is used.
     */
    ArrayList<String> parkingIds = new ArrayList<>();
    ArrayList<String> parkingNames = new ArrayList<>();
    /**
     * Offline parking rows from the local database, each map keyed by "ParkingLocationName" and
     * "ParkingLocationID".
     */
    ArrayList<HashMap<String, String>> parkingLocationMaps = null;
    ArrayList<HashMap<String, String>> checkListMaps = null;
    /**
     * Parallel arrays sized to the loaded checklist; index i of checkListTitles, checkListIds and
     * checkedItems all describe the same item.
     */
    String[] checkListTitles, checkListIds;
    AlertDialog.Builder checkListDialogBuilder;
    EditText checkListField;
    /**
     * Written by refreshLocationFields and loadCurrentAddress and read by PhotoProcessTask for the
     * watermark. An empty latitudeText means no fix was taken, and the watermark then carries only
     * the date-time.
     */
    String latitudeText = "", longitudeText = "", addressText = "";
    CheckListResponse checkListResponse;
    ParkingLocationResponse parkingResponse;
    OldTaskResponse oldTaskResponse;
    LocationTracker locationTracker;
    Double latitude, longitude;
    ProgressBar loadingSpinner;
    /**
     * Rebuilt on every submit click from photoFile1..5 in slot order; these are the files uploaded
     * online or recorded locally offline.
     */
    ArrayList<File> taskImages = new ArrayList<>();
    /**
     * selectedMillis is the parsed parking time. The submit handler accepts it only inside the
     * closed range from minParkingTimeMillis to upperBoundMillis, both ends included.
     */
    long selectedMillis, minParkingTimeMillis, upperBoundMillis;
    /**
     * Filled only by the OK button of the offline checklist dialog; the offline save inserts one
     * checklist row per entry.
     */
    ArrayList<String> selectedCheckListIds = new ArrayList<>();
    /**
     * Counts the photos captured so far. The sequence checks on photo views two to five compare
     * its size, and submit refuses an empty list.
     */
    ArrayList<File> capturedImages = new ArrayList<>();
    Date parkingDate, locationDate;
    List<CheckListItem> checkListItems;
    List<ParkingLocation> parkingItems;
    List<OldTaskItem> oldTaskItems;
    /**
     * One less than the previous task's last odometer, or 0 when there is none. Submit needs the
     * leaving odometer to be strictly greater, so it may equal the last reading: with a last
     * reading of 1500 this holds 1499, 1500 passes and 1499 fails.
     */
    int odometerStart;
    String lastTaskDateTime = "";
    private String imagePath = "";
    String selectedParkingId = "";
    final Calendar calendar = Calendar.getInstance();
    /**
     * defaultParkingDate and defaultParkingTime are joined with a space and written back into the
     * parking time field whenever the ignition lookup fails. currentDateTime is the time stamped
     * onto photos, from the network time request or the device clock.
     */
    String defaultParkingDate = "", defaultParkingTime = "", currentDateTime = "";
    File imageFile;
    String locationDateText = "", locationTimeValue = "", locationTimeText = "";
    int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    private Bitmap capturedBitmap;
    /**
     * Launched from onPermissionsGranted for request codes 101 to 105 in turn; each callback fills
     * its own photoFile and tints its own photo view.
     */
    ActivityResultLauncher<Intent> imageLauncher1;
    ActivityResultLauncher<Intent> imageLauncher2;
    ActivityResultLauncher<Intent> imageLauncher3;
    ActivityResultLauncher<Intent> imageLauncher4;
    ActivityResultLauncher<Intent> imageLauncher5;
    File photoFile1, photoFile2, photoFile3, photoFile4, photoFile5;


    /**
     * Static, so it belongs to the class and survives a recreated activity in the same process.
     * openCamera sets it to the file the camera writes; onActivityResult passes it to
     * PhotoProcessTask.
     */
    public static String cameraOutputPath = "no image selected";


    {
        // registerForActivityResult must be called before the activity reaches the started state;
        // an instance initializer runs during construction, which meets that rule for every
        // launcher in this block.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    Uri selectedImage = data.getData();

                    try {

                        capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);


                        Log.e("Activity", "Pick from Gallery::>>> ");

                        imagePath = AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, selectedImage);

                        imageFile = new File(imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        });

        // The camera returns its picture in the "data" extra. That picture is saved to the
        // gallery, resolved to a file path and stored as photoFile1. It is inserted at index 0 of
        // capturedImages, and the blue tint marks the slot as filled. Any exception is printed and
        // the remaining steps are skipped.
        imageLauncher1 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    try {

                        // An ACTION_IMAGE_CAPTURE intent launched without EXTRA_OUTPUT returns
                        // only a small bitmap in the extras, which is what is read here.
                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");


                        // saveImageToGallery returns a content Uri; getRealPathFromUri turns it
                        // back into a file path so a File can be kept for upload.
                        Uri savedImagePath = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);

                        File imageFile = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        photoFile1 = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        imagePath = imageFile.getAbsolutePath();

                        capturedImages.add(0, imageFile.getAbsoluteFile());

                        photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow as slot one, for photoFile2. add(1, …) needs capturedImages to hold at least
        // one entry; with fewer it throws IndexOutOfBoundsException, the catch prints it, and the
        // tint is not applied even though photoFile2 is already set.
        imageLauncher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    try {

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");


                        Uri savedImagePath = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);

                        File imageFile = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        photoFile2 = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        imagePath = imageFile.getAbsolutePath();

                        capturedImages.add(1, imageFile.getAbsoluteFile());

                        photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow for photoFile3; add(2, …) needs at least two entries already held.
        imageLauncher3 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    try {

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");


                        Uri savedImagePath = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);

                        File imageFile = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        photoFile3 = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        imagePath = imageFile.getAbsolutePath();

                        capturedImages.add(2, imageFile.getAbsoluteFile());

                        photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow for photoFile4; add(3, …) needs at least three entries already held.
        imageLauncher4 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    try {

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");


                        Uri savedImagePath = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);

                        File imageFile = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        photoFile4 = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        imagePath = imageFile.getAbsolutePath();

                        capturedImages.add(3, imageFile.getAbsoluteFile());

                        photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Same flow for photoFile5; add(4, …) needs at least four entries already held.
        imageLauncher5 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {

                    Intent data = result.getData();

                    try {

                        Bitmap bitmap = (Bitmap) data.getExtras().get("data");


                        Uri savedImagePath = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);

                        File imageFile = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        photoFile5 = new File(AppUtils.getRealPathFromUri(GU_StartTaskFormActivity.this, savedImagePath));

                        imagePath = imageFile.getAbsolutePath();

                        capturedImages.add(4, imageFile.getAbsoluteFile());

                        photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Builds a new LocationTracker on each call. When it can locate, it reads latitude and
     * longitude, reverse-geocodes one address line and fills the three visible location fields
     * that submit validates and sends. When it cannot, it restores the fetch link and shows the
     * tracker's settings prompt. Any other exception also restores the link, so the user can
     * always try again.
     */
    private void refreshLocationFields() {


        try {

            locationTracker = new LocationTracker(GU_StartTaskFormActivity.this);

            if (locationTracker.canGetLocation()) {

                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                try {
                    // maxResults is 1. An empty or null list makes get(0) throw, which the inner
                    // catch turns into an empty address. A geocoder IOException skips that step,
                    // so addressText keeps whatever the last lookup left.
                    List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

                    try {
                        addressText = addresses.get(0).getAddressLine(0);

                    } catch (Exception e) {
                        addressText = "";
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeText + "," + longitudeText + "," + addressText);
                latitudeField.setText(latitudeText);
                longitudeField.setText(longitudeText);
                addressField.setText(addressText);
                // The spinner is visible only when the fetch link started this refresh, and only
                // then are spinner and link swapped back.
                if (loadingSpinner.getVisibility() == View.VISIBLE) {

                    loadingSpinner.setVisibility(View.INVISIBLE);

                    fetchLocationLink.setVisibility(View.VISIBLE);


                }


            } else {
                // With no location available, the link is shown again so the user can retry after
                // changing settings.
                loadingSpinner.setVisibility(View.INVISIBLE);
                fetchLocationLink.setVisibility(View.VISIBLE);
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            loadingSpinner.setVisibility(View.INVISIBLE);
            fetchLocationLink.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }

    }

    /**
     * Runs the same location and geocoder lookup as refreshLocationFields but writes only
     * latitudeText, longitudeText and addressText, not the on-screen fields. The photo views call
     * it just before opening the camera, so the watermark gets a fresh position while the
     * submitted location fields stay unchanged.
     */
    private void loadCurrentAddress() {


        try {

            locationTracker = new LocationTracker(GU_StartTaskFormActivity.this);

            if (locationTracker.canGetLocation()) {

                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                try {
                    List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

                    try {
                        addressText = addresses.get(0).getAddressLine(0);

                    } catch (Exception e) {
                        addressText = "";
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Current Address", latitudeText + "," + longitudeText + "," + addressText);


            } else {
                locationTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the parking time field into selectedMillis. It warns when the time falls before
     * minParkingTimeMillis, or after upperBoundMillis when that is non-zero. It only warns; the
     * submit handler enforces the window. Text that does not parse leaves selectedMillis at its
     * previous value and shows no toast.
     */
    void validateParkingTime() {

        parkingTimeText = parkingTimeField.getText().toString().trim();

        Log.d("TAG_kkkkk", parkingTimeText);

        try {


            // SimpleDateFormat uses the default locale and time zone and is lenient by default, so
            // out-of-range parts roll over instead of failing; text that does not match the
            // pattern at all throws and is caught below.
            parkingDate = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(parkingTimeText);

            selectedMillis = parkingDate.getTime();

            Log.d("TAG_Aaaa", String.valueOf(selectedMillis));

            // Earlier than the lower bound: warn only. Otherwise the upper bound is checked.
            if (minParkingTimeMillis > selectedMillis) {

                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

            } else {
                try {
                    // upperBoundMillis of 0 counts as no upper bound here.
                    if (upperBoundMillis != 0 && selectedMillis > (upperBoundMillis)) {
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


    }

    /**
     * Asks a public time service for the current time and stores its "datetime" string in
     * currentDateTime for the watermark; on a network error or a missing field it falls back to
     * the device clock. The request is asynchronous, and the camera opens right after this call,
     * so a photo processed before the reply arrives is stamped with the previous currentDateTime.
     */
    void fetchNetworkTime() {

        KeyFactory
                .createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata")
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .getAsJsonObject(new JsonObjectListener() {
                    @Override
                    public void onError(ApiError error) {

                        currentDateTime = AppUtils.getCurrentDateTime();

                        Log.d("Data", "" + error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // The service's "datetime" text is stored verbatim, without
                            // reformatting.
                            currentDateTime = response.getString("datetime");


                        } catch (Exception e) {
                            currentDateTime = AppUtils.getCurrentDateTime();
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Asks the server for the vehicle's ignition-on time near the chosen parking time. On a
     * "success" reply that time replaces the parking time field; otherwise the default parking
     * date and time are restored. Every path ends with validateParkingTime, and the progress
     * dialog shown here is dismissed on every path.
     */
    void fetchIgnitionTime() {

        AppUtils.showProgress(GU_StartTaskFormActivity.this);

        try {
            // Appends ":00" seconds so the field text matches "dd-MM-yyyy HH:mm:ss", then
            // reformats it to "yyyy-MM-dd HH:mm:ss" for the request; a field value ending in 14:30
            // becomes 14:30:00.
            String passedDate_Time = parkingTimeField.getText().toString() + ":00";

            Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(passedDate_Time);

            String date_Time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ignitionStatus", "on");
            jsonObject.put("dateTime", date_Time);
            // Vehicle number comes from the launching intent's "VehicleNo" extra.
            jsonObject.put("deviceName", getIntent().getStringExtra("VehicleNo"));
            jsonObject.put("toleranceTime", "60");


            KeyFactory
                    .createPostRequest(ServerUrls.tertiaryUrl)
                    .setBody(jsonObject)
                    .setTag("test")
                    .setPriority(RequestPriority.MEDIUM)
                    .build()
                    .getAsJsonArray(new JsonArrayListener() {
                        @Override
                        public void onError(ApiError error) {


                            AppUtils.dismissProgress();

                            ignitionView.setVisibility(View.GONE);

                            parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);

                            validateParkingTime();

                            Log.d("error", error.toString());
                        }

                        @Override
                        public void onResponse(JSONArray response) {

                            try {

                                // Reads only the first object of the reply. An empty array makes
                                // getJSONObject(0) throw JSONException, which is routed to onError
                                // and so restores the default time.
                                if (String.valueOf(response.getJSONObject(0).get("msg")).equals("success")) {

                                    String time = String.valueOf(response.getJSONObject(0).get("time"));

                                    Date ignitionDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);

                                    // The server's "yyyy-MM-dd HH:mm:ss" time is reduced to the
                                    // field's "dd-MM-yyyy HH:mm" form; seconds are dropped.
                                    String ignitionTime = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(ignitionDate);

                                    parkingTimeField.setText(ignitionTime);

                                    ignitionView.setVisibility(View.VISIBLE);

                                } else {

                                    ignitionView.setVisibility(View.GONE);

                                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.ignition_time_not_found), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                    parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);

                                }

                                validateParkingTime();

                            } catch (JSONException e) {
                                // Sending parse failures through onError reuses its fallback;
                                // dismissProgress then runs both there and after the try block.
                                onError(new ApiError(0, String.valueOf(response), e));
                            } catch (ParseException e) {
                                onError(new ApiError(0, String.valueOf(response), e));
                            }


                            AppUtils.dismissProgress();
                        }
                    });


        } catch (Exception e) {


            // Reached when the field text does not parse or the JSON body cannot be built; it uses
            // the same fallback as a failed request.
            AppUtils.dismissProgress();

            parkingTimeField.setText(defaultParkingDate + " " + defaultParkingTime);

            validateParkingTime();


            e.printStackTrace();
        }


    }

    /**
     * Proceeds only when an active network exists and reports itself available and connected;
     * getActiveNetworkInfo returns null when there is no default network.
     */
    void checkNetworkThenFetchIgnition(boolean refresh) {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            fetchIgnitionTime();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Creates an empty image file, records its path in cameraOutputPath, and passes a FileProvider
     * content Uri as EXTRA_OUTPUT so the camera writes the full-size picture there. The result
     * arrives in onActivityResult under request code 1002. getUriForFile throws
     * IllegalArgumentException when no provider with this authority covers the file, and the
     * RuntimeException catch absorbs that.
     */
    void openCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;

                try {
                    photoFile = AppUtils.createImageFile(this);
                    cameraOutputPath = photoFile.getAbsolutePath();

                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }


                // Continue only if the File was successfully created
                if (photoFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getPackageName() + ".provider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Request code 1002 must match the check in onActivityResult, or the photo is
                    // never processed.
                    startActivityForResult(takePictureIntent, 1002);
                }
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a request for the active "Task" checklist of the stored company and client. On status
     * "1" with message exactly "Success.", the reply is parsed with Gson into parallel title and
     * ID arrays, all unticked, and a multi-choice dialog is shown at once. Any other status shows
     * the server's message; a "1" status with a different message is treated as no data.
     */
    void loadCheckList() {

        AppUtils.showProgress(GU_StartTaskFormActivity.this);

        try {


            KeyFactory
                    .createPostRequest(ServerUrls.primaryUrl + "CheckList/getCheckList")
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

                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));

                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                if (response.getString("status").equals("1")) {

                                    if (response.getString("message").equals("Success.")) {


                                        Gson parser = new Gson();

                                        checkListResponse = parser.fromJson(response.toString(), CheckListResponse.class);


                                        checkListItems = checkListResponse.getCheckLists();

                                        // A null list from getCheckLists throws here; the outer
                                        // catch only prints and dismisses progress, so no dialog
                                        // appears.
                                        if (!checkListItems.isEmpty()) {
                                            checkListTitles = new String[checkListItems.size()];
                                            checkListIds = new String[checkListItems.size()];
                                            checkedItems = new boolean[checkListItems.size()];


                                            for (int i = 0; i < checkListItems.size(); i++) {
                                                checkListTitles[i] = checkListItems.get(i).getCheckListTitle();
                                                checkListIds[i] = checkListItems.get(i).getCheckListId();

                                                checkedItems[i] = false;
                                            }

                                            checkListDialogBuilder = new AlertDialog.Builder(GU_StartTaskFormActivity.this);

                                            try {
                                                // The listener is empty because AlertDialog already
                                                // records each tick in checkedItems.
                                                checkListDialogBuilder.setMultiChoiceItems(checkListTitles, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The dialog cannot be dismissed by tapping outside,
                                            // so it closes only through OK or Cancel. Cancel
                                            // leaves the field and checkListData unchanged, but
                                            // ticks already made remain in checkedItems and
                                            // reappear when the cached dialog is reopened.
                                            checkListDialogBuilder.setCancelable(false);
                                            checkListDialogBuilder.setTitle(getString(R.string.check_list));
                                            checkListDialogBuilder.setPositiveButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {


                                                    try {
                                                        ArrayList<String> selectedIds = new ArrayList<>();
                                                        // Each ticked title is appended with a trailing
                                                        // comma, which is then cut off: ticks on A and C
                                                        // give "A,C," and then "A,C". With nothing ticked
                                                        // the text is empty, substring(0, -1) throws, and
                                                        // the catch leaves the field empty and checkListData
                                                        // as it was.
                                                        checkListField.setText("");

                                                        for (int i = 0; i < checkedItems.length; i++) {
                                                            if (checkedItems[i] == true) {
                                                                checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                                                selectedIds.add(checkListIds[i]);
                                                            }
                                                        }

                                                        String selectedTitles = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                                        checkListField.setText(selectedTitles);

                                                        // The IDs become an array of one-key objects, for
                                                        // example [{"CheckListID":"7"},{"CheckListID":"9"}],
                                                        // in tick order.
                                                        JSONArray jsonArray = new JSONArray();
                                                        JSONObject jsonObject;
                                                        for (int i = 0; i < selectedIds.size(); i++) {
                                                            jsonObject = new JSONObject();
                                                            jsonObject.put("CheckListID", selectedIds.get(i));
                                                            jsonArray.put(i, jsonObject);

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

                                            AlertDialog alertDialog = checkListDialogBuilder.create();
                                            alertDialog.show();
                                        } else {

                                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }


                                    } else {


                                        AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));

                                    }


                                } else {

                                    AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));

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
     * Same connectivity check as the other checkNetworkThen methods, guarding loadCheckList.
     */
    void checkNetworkThenLoadCheckList(boolean refresh) {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            loadCheckList();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Passes the result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getApplicationContext(),
                "Permission not granted.",
                Toast.LENGTH_SHORT).show();

    }

    /**
     * Request codes 101 to 105 launch imageLauncher1 to imageLauncher5 with a plain capture
     * intent; any other code, including the 1 that onCreate uses, refreshes the location fields.
     * Each branch checks the whole required set again, because this callback also fires for a
     * partial grant. Missing permissions are requested again with code 1, so a later grant lands
     * in the final location branch, not the camera branch.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        if (requestCode == 101) {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageLauncher1.launch(takePicture);


                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        } else if (requestCode == 102) {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageLauncher2.launch(takePicture);

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        } else if (requestCode == 103) {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageLauncher3.launch(takePicture);

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        } else if (requestCode == 104) {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageLauncher4.launch(takePicture);

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        } else if (requestCode == 105) {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    imageLauncher5.launch(takePicture);

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        } else {
            if (EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {

                refreshLocationFields();

            } else {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }
        }

    }

    /**
     * Clears both parallel lists before posting, so repeated loads do not duplicate entries. On
     * status "1" with message "Success.", the names and IDs are filled from the Gson-parsed reply
     * and set as the suggestion adapter of the parking field.
     */
    void loadParkingLocations() {

        AppUtils.showProgress(GU_StartTaskFormActivity.this);

        try {
            parkingNames.clear();
            parkingIds.clear();


            KeyFactory
                    .createPostRequest(ServerUrls.primaryUrl + "ParkingLoction/getParkingLocation")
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

                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));

                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                if (response.getString("status").equals("1")) {

                                    if (response.getString("message").equals("Success.")) {


                                        Gson parser = new Gson();

                                        parkingResponse = parser.fromJson(response.toString(), ParkingLocationResponse.class);


                                        parkingItems = parkingResponse.getParkingLocations();

                                        if (!parkingItems.isEmpty()) {


                                            for (int i = 0; i < parkingItems.size(); i++) {

                                                parkingNames.add(parkingItems.get(i).getParkingLocationName());
                                                parkingIds.add(parkingItems.get(i).getParkingLocationId());
                                            }

                                            // The adapter is backed by parkingNames; the
                                            // item-click listener in onCreate maps a chosen name
                                            // back through the same list.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(GU_StartTaskFormActivity.this, android.R.layout.simple_list_item_1, parkingNames);
                                            parkingLocationField.setAdapter(adapter);
                                        } else {

                                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }


                                    } else {


                                        AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));

                                    }


                                } else {

                                    AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));

                                }
                                AppUtils.dismissProgress();


                                // The previous-task lookup is chained here, after this progress
                                // dialog is dismissed. It runs for success and for server
                                // messages, but not after onError or an exception in this handler.
                                checkNetworkThenLoadOldTask(true);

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

    void checkNetworkThenLoadParking(boolean refresh) {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            loadParkingLocations();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns the DATA column of the first row, or the Uri's path when the resolver or cursor is null. The URI
     * must yield at least one row; on an empty cursor getString throws.
     */
    public String getImagePathFromUri(Uri contentUri) {
        String path = contentUri.getPath();
        if (this.getContentResolver() != null) {
            Cursor cursor = this.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor != null) {

                cursor.moveToFirst();

                // getColumnIndex returns -1 when the DATA column is absent, and getString(-1) then
                // throws.
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                path = cursor.getString(idx);
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Reads the previous task for this booking to seed the leaving odometer and remember the
     * previous task's date-time.
     */
    void loadOldTaskData() {

        // Sends the booking task detail ID, booking ID and booking date from the intent extras.
        // Only the first item of a successful reply is used.
        AppUtils.showProgress(GU_StartTaskFormActivity.this);

        try {


            KeyFactory
                    .createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleOldTaskData")
                    .addBodyParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"))
                    .addBodyParameter("BookingID", getIntent().getStringExtra("BookingID"))
                    .addBodyParameter("BookingDate", getIntent().getStringExtra("BookingDate"))
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {

                            AppUtils.dismissProgress();

                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));

                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject response) {


                            try {
                                if (response.getString("status").equals("1")) {

                                    if (response.getString("message").equals("Success.")) {


                                        Gson parser = new Gson();

                                        oldTaskResponse = parser.fromJson(response.toString(), OldTaskResponse.class);


                                        oldTaskItems = oldTaskResponse.getOldTaskItems();

                                        if (!oldTaskItems.isEmpty()) {


                                            // An empty last odometer leaves the field blank and
                                            // the lower limit at 0. Otherwise, for a last reading
                                            // of "1500", the field shows 1500 and odometerStart
                                            // becomes 1499. A non-numeric reading throws
                                            // NumberFormatException, which the outer catch prints
                                            // before dismissing progress.
                                            if (TextUtils.isEmpty(oldTaskItems.get(0).getLastOdometer())) {
                                                odometerField.setText("");
                                                odometerStart = 0;
                                            } else {
                                                odometerStart = (Integer.parseInt(oldTaskItems.get(0).getLastOdometer()) - 1);
                                                odometerField.setText(oldTaskItems.get(0).getLastOdometer());
                                            }

                                            if (TextUtils.isEmpty(oldTaskItems.get(0).getLastTaskDateTime())) {
                                                lastTaskDateTime = "";

                                            } else {
                                                lastTaskDateTime = oldTaskItems.get(0).getLastTaskDateTime();

                                            }


                                        } else {

                                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }


                                    } else {


                                        AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.no_data));

                                    }


                                } else {

                                    AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), response.getString("message"));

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
     * Same connectivity check, guarding loadOldTaskData; it is reached only from the
     * parking-location response.
     */
    void checkNetworkThenLoadOldTask(boolean refresh) {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            loadOldTaskData();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles only camera results with request code 1002 and RESULT_OK, and only when "Typee2" in
     * the "UserData" preferences is "Capture", which each photo view writes before opening the
     * camera. The picture is read from cameraOutputPath, not from the returned Intent, because
     * EXTRA_OUTPUT made the camera write to that file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (requestCode == 1002) {
                SharedPreferences shared = getSharedPreferences("UserData", MODE_PRIVATE);
                String check = shared.getString("Typee2", "");
                if (check.equals("Capture")) {


                    if (requestCode == 1002) {
                        // PhotoProcessTask resizes the image off the main thread, then watermarks
                        // it and fills the slot in onPostExecute on the main thread.
                        new PhotoProcessTask().execute(cameraOutputPath);
                    } else {
                        Toast.makeText(this, "Something is wrong", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        }
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes the activity; the fade transition is applied after it.
        super.onBackPressed();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gu_start_task_form);

        // The layout has its own toolbar, so the platform action bar is hidden;
        // getSupportActionBar returns null if the theme has no action bar, and this call would
        // then throw.
        getSupportActionBar().hide();

        // Must run right after setContentView; every handler below uses the fields it assigns.
        bindViews();

        dbHelper = new DatabaseHelper(getApplicationContext());

        try {
            // A failure is only printed; the activity continues, and later database calls rely on
            // whatever state the helper ends up in.
            dbHelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Online, parking locations come from the server, which also chains the previous-task
        // lookup, and the title gains the vehicle number. Offline, the locations come from the
        // local database and the title keeps the plain text set in bindViews.
        if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
            checkNetworkThenLoadParking(true);

            if (TextUtils.isEmpty(getIntent().getStringExtra("VehicleNo"))) {

                titleView.setText(getString(R.string.start_task));

            } else {

                titleView.setText(getString(R.string.start_task) + " (" + getIntent().getStringExtra("VehicleNo") + ")");

            }
        } else {
            parkingLocationMaps = null;
            parkingNames.clear();
            parkingIds.clear();

            parkingLocationMaps = dbHelper.getParkingLocations();


            // Fills the same parallel lists the online path fills, from the local rows' name and
            // ID columns.
            for (int i = 0; i < parkingLocationMaps.size(); i++) {
                parkingNames.add(parkingLocationMaps.get(i).get("ParkingLocationName"));
                parkingIds.add(parkingLocationMaps.get(i).get("ParkingLocationID"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(GU_StartTaskFormActivity.this, android.R.layout.simple_list_item_1, parkingNames);
            parkingLocationField.setAdapter(adapter);
        }

        // selectedParkingId is set only when a suggestion is picked; typing a name without picking
        // it leaves the ID empty, and submit then stops at its parking-location check.
        parkingLocationField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                int nameIndex = parkingNames.indexOf(selectedItem);
                selectedParkingId = parkingIds.get(nameIndex);


            }
        });
        // Uses the same "dd-MM-yyyy HH:mm" pattern that validateParkingTime parses, and is shared
        // by both time-field listeners.
        SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        parkingTimeField.setOnClickListener(new StartDateClickListener(GU_StartTaskFormActivity.this, simpleDate));

        locationTimeField.setOnClickListener(new EndDateClickListener(GU_StartTaskFormActivity.this, simpleDate));

        // Slot one has no sequence check. The slot name and "Capture" flag are written with
        // commit, which writes synchronously, so they are stored before the camera opens. Location
        // text and time are refreshed first so the watermark has them.
        photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                editor.putString("Typee", "ImageOne");
                editor.putString("Typee2", "Capture");
                editor.commit();

                loadCurrentAddress();

                if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                    fetchNetworkTime();
                } else {
                    // Offline, the device clock is used at once instead of waiting for a network
                    // reply.
                    currentDateTime = AppUtils.getCurrentDateTime();
                }


                openCamera();
            }
        });
        photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot n opens only when exactly n-1 images are held, which keeps
                // capturedImages.add(n-1) in range. For example, after photos one and two the size
                // is 2, so only photoView3 responds. photoView1 has no such check; retaking it
                // replaces the entry at index 0.
                if (capturedImages.size() == 1) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageTwo");
                    editor.putString("Typee2", "Capture");
                    editor.commit();

                    loadCurrentAddress();
                    if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                        fetchNetworkTime();
                    } else {
                        currentDateTime = AppUtils.getCurrentDateTime();
                    }

                    openCamera();


                } else {

                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Slot three opens only after two photos; the steps match slot two.
        photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 2) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageThree");
                    editor.putString("Typee2", "Capture");
                    editor.commit();

                    loadCurrentAddress();
                    if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                        fetchNetworkTime();
                    } else {
                        currentDateTime = AppUtils.getCurrentDateTime();
                    }

                    openCamera();


                } else {

                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Slot four opens only after three photos.
        photoView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 3) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageFour");
                    editor.putString("Typee2", "Capture");
                    editor.commit();

                    loadCurrentAddress();
                    if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                        fetchNetworkTime();
                    } else {
                        currentDateTime = AppUtils.getCurrentDateTime();
                    }
                    openCamera();


                } else {

                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Slot five opens only after four photos.
        photoView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (capturedImages.size() == 4) {
                    SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
                    editor.putString("Typee", "ImageFive");
                    editor.putString("Typee2", "Capture");
                    editor.commit();

                    loadCurrentAddress();
                    if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                        fetchNetworkTime();
                    } else {
                        currentDateTime = AppUtils.getCurrentDateTime();
                    }
                    openCamera();

                } else {

                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Leaves the form the same way the hardware back key does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        // Clears the three location fields and shows the spinner, then refreshes after 2500 ms;
        // Handler() with no argument posts to the current thread's Looper, here the main thread.
        // Until the refresh fills the fields again, submit stops at its location check.
        fetchLocationLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadingSpinner.setVisibility(View.VISIBLE);

                fetchLocationLink.setVisibility(View.INVISIBLE);

                latitudeField.setText("");

                longitudeField.setText("");

                addressField.setText("");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLocationFields();
                    }
                }, 2500);

            }
        });

        // Online with no list loaded yet, the checklist is fetched from the server. Online with a
        // list already loaded, the dialog is rebuilt from the cached arrays, keeping earlier ticks
        // because checkedItems is not reset. Offline, the list is reread from the local database
        // with every tick cleared, and only that dialog's OK also fills selectedCheckListIds for
        // the offline save.
        findViewById(R.id.LinChecklist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {
                    if (checkListItems == null) {
                        checkNetworkThenLoadCheckList(true);
                    } else {
                        checkListDialogBuilder = new AlertDialog.Builder(GU_StartTaskFormActivity.this);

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
                                    ArrayList<String> selectedIds = new ArrayList<>();
                                    checkListField.setText("");

                                    for (int i = 0; i < checkedItems.length; i++) {
                                        if (checkedItems[i] == true) {
                                            checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                            selectedIds.add(checkListIds[i]);
                                        }
                                    }

                                    String selectedTitles = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                    checkListField.setText(selectedTitles);

                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject;
                                    for (int i = 0; i < selectedIds.size(); i++) {
                                        jsonObject = new JSONObject();
                                        jsonObject.put("CheckListID", selectedIds.get(i));
                                        jsonArray.put(i, jsonObject);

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

                        AlertDialog alertDialog = checkListDialogBuilder.create();
                        alertDialog.show();
                    }
                } else {
                    // Reads only the local checklist rows of type "Task", the same type the server
                    // request asks for.
                    checkListMaps = dbHelper.getCheckLists("Task");

                    checkListTitles = new String[checkListMaps.size()];
                    checkListIds = new String[checkListMaps.size()];
                    checkedItems = new boolean[checkListMaps.size()];


                    for (int i = 0; i < checkListMaps.size(); i++) {
                        checkListTitles[i] = checkListMaps.get(i).get("CheckListTitle");
                        checkListIds[i] = checkListMaps.get(i).get("CheckListID");

                        checkedItems[i] = false;
                    }

                    checkListDialogBuilder = new AlertDialog.Builder(GU_StartTaskFormActivity.this);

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
                                // Cleared on each OK, so the offline save inserts only the current
                                // selection.
                                selectedCheckListIds.clear();
                                ArrayList<String> selectedIds = new ArrayList<>();
                                checkListField.setText("");

                                for (int i = 0; i < checkedItems.length; i++) {
                                    if (checkedItems[i] == true) {
                                        checkListField.setText(checkListField.getText() + checkListTitles[i] + ",");
                                        selectedIds.add(checkListIds[i]);
                                        selectedCheckListIds.add(checkListIds[i]);
                                    }
                                }

                                // Same trailing-comma trim as the online dialogs; an empty
                                // selection throws here and the catch leaves the earlier
                                // checkListData.
                                String selectedTitles = checkListField.getText().toString().substring(0, checkListField.getText().toString().length() - 1);
                                checkListField.setText(selectedTitles);

                                JSONArray jsonArray = new JSONArray();
                                JSONObject jsonObject;
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    jsonObject = new JSONObject();
                                    jsonObject.put("CheckListID", selectedIds.get(i));
                                    jsonArray.put(i, jsonObject);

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

                    AlertDialog alertDialog = checkListDialogBuilder.create();
                    alertDialog.show();
                }


            }
        });


        // Asks for the required permissions with request code 1, so a grant reaches the
        // location-refresh branch of onPermissionsGranted; when everything is already granted, the
        // location is read now.
        if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
            EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getRequiredPermissions());
        } else {
            refreshLocationFields();

        }


        // Checks run in a fixed order, and the first failure shows its toast and stops: parking
        // picked and leaving odometer entered, reaching odometer, at least one photo, checklist
        // text, parking time, location time, the three location fields, odometer order,
        // meter-reading format, then the parking-time window. Only after all of them pass is the
        // confirm dialog shown.
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Cleared first so that pressing submit again does not list the same photos twice.
                taskImages.clear();


                if (!TextUtils.isEmpty(selectedParkingId) && odometerField.getText().toString().trim().length() != 0) {

                    if (odometerReachingField.getText().toString().trim().length() == 0) {

                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_odometer_of_vehicle_reaching_work_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                    } else {

                        if (capturedImages.size() == 0) {

                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_image), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                        } else {
                            if (checkListField.getText().toString().trim().length() == 0) {

                                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_check_list), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                            } else {
                                if (parkingTimeField.getText().toString().trim().length() == 0) {

                                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_vehicle_leaving_parking_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                } else {


                                    if (locationTimeField.getText().toString().trim().length() == 0) {

                                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_vehicle_reaching_location_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                    } else {


                                        if (latitudeField.getText().toString().trim().length() == 0 || longitudeField.getText().toString().trim().length() == 0 || addressField.getText().toString().trim().length() == 0) {

                                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.get_current_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                        } else {


                                            // Leaving odometer must exceed odometerStart, and
                                            // reaching odometer must exceed leaving. With
                                            // odometerStart 1499, leaving 1500 and reaching 1520
                                            // pass, while reaching 1500 shows the greter_meter
                                            // toast.
                                            if (odometerStart < Integer.parseInt(odometerField.getText().toString())) {
                                                if (Integer.parseInt(odometerField.getText().toString()) < Integer.parseInt(odometerReachingField.getText().toString())) {


                                                    // Meter readings are optional but must contain ':' when entered
                                                    String jettingValid;
                                                    // A jetting reading of "12:30" passes, "1230" fails,
                                                    // and an empty field passes.
                                                    if (jettingReadingField.getText().toString().trim().length() != 0 && !jettingReadingField.getText().toString().contains(":")) {
                                                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_starting_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                                        jettingValid = "";
                                                    } else {
                                                        jettingValid = "True";
                                                    }

                                                    if (jettingValid.equals("")) {
                                                        return;
                                                    }

                                                    String suctionValid = "True";
                                                    if (suctionPumpField.getText().toString().trim().length() != 0) {
                                                        if (!suctionPumpField.getText().toString().contains(":")) {
                                                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_suction_pump_starting_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                                            suctionValid = "";
                                                        }
                                                    } else {
                                                        // An empty suction reading takes jettingValid, which
                                                        // can only be "True" here because an empty
                                                        // jettingValid has already returned.
                                                        suctionValid = jettingValid;
                                                    }

                                                    if (suctionValid.equals("")) {
                                                        return;
                                                    }


                                                    // Both ends are inclusive; a time equal to either
                                                    // bound is accepted.
                                                    if (minParkingTimeMillis <= selectedMillis && selectedMillis <= upperBoundMillis) {

                                                        // Photo files are added in slot order and null slots
                                                        // are skipped, so the list can be shorter than five.
                                                        if (photoFile1 != null) {

                                                            taskImages.add(photoFile1);
                                                        }
                                                        if (photoFile2 != null) {
                                                            taskImages.add(photoFile2);
                                                        }
                                                        if (photoFile3 != null) {
                                                            taskImages.add(photoFile3);
                                                        }
                                                        if (photoFile4 != null) {
                                                            taskImages.add(photoFile4);
                                                        }
                                                        if (photoFile5 != null) {
                                                            taskImages.add(photoFile5);
                                                        }

                                                        // Online, confirming calls checkNetworkThenSubmit,
                                                        // which checks the network again before uploading.
                                                        // Offline, confirming saves everything through
                                                        // dbHelper and reports success without any server
                                                        // call.
                                                        if (AppUtils.isNetworkAvailable(GU_StartTaskFormActivity.this)) {


                                                            Dialog dialog = new Dialog(GU_StartTaskFormActivity.this);
                                                            dialog.setContentView(R.layout.common_dialog);
                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            dialog.show();

                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                            TextView messageTxt = dialog.findViewById(R.id.tvMessage);
                                                            TextView btnNo = dialog.findViewById(R.id.txtNo);
                                                            TextView btnYes = dialog.findViewById(R.id.tvOk);

                                                            txtLable.setText(getString(R.string.start));

                                                            messageTxt.setText(getString(R.string.sure_start));


                                                            btnYes.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {

                                                                    dialog.dismiss();
                                                                    checkNetworkThenSubmit(true);

                                                                }
                                                            });

                                                            btnNo.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();

                                                                }
                                                            });
                                                        } else {
                                                            Dialog dialog = new Dialog(GU_StartTaskFormActivity.this);
                                                            dialog.setContentView(R.layout.common_dialog);
                                                            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            dialog.setCancelable(false);
                                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                            dialog.show();

                                                            TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                            TextView messageTxt = dialog.findViewById(R.id.tvMessage);
                                                            TextView btnNo = dialog.findViewById(R.id.txtNo);
                                                            TextView btnYes = dialog.findViewById(R.id.tvOk);

                                                            txtLable.setText(getString(R.string.start));

                                                            messageTxt.setText(getString(R.string.sure_start));


                                                            btnYes.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {

                                                                    dialog.dismiss();

                                                                    // One checklist row per selected ID for this booking
                                                                    // and task, marked "Start", with the same current
                                                                    // ISO timestamp in both date columns.
                                                                    for (int i = 0; i < selectedCheckListIds.size(); i++) {

                                                                        String added_on = AppUtils.getCurrentIsoDate();

                                                                        dbHelper.insertBookingCheckList(getIntent().getStringExtra("BookingID"), getIntent().getStringExtra("BookingTaskDetailID"),
                                                                                selectedCheckListIds.get(i), "Start", "1", "0",
                                                                                added_on, added_on);
                                                                    }

                                                                    // Each image row stores the file's path string, not
                                                                    // its contents.
                                                                    for (int i = 0; i < taskImages.size(); i++) {

                                                                        String added_on = AppUtils.getCurrentIsoDate();

                                                                        dbHelper.insertBookingImage(getIntent().getStringExtra("BookingID"), getIntent().getStringExtra("BookingTaskDetailID"),
                                                                                "Start", String.valueOf(taskImages.get(i)), "1", "0",
                                                                                added_on, added_on);
                                                                    }

                                                                    // Arguments are positional, so their order must
                                                                    // match updateStartBooking's parameters. Every form
                                                                    // value is passed as a trimmed string.
                                                                    dbHelper.updateStartBooking(
                                                                            getIntent().getStringExtra("BookingID"),
                                                                            getIntent().getStringExtra("BookingTaskDetailID"),
                                                                            selectedParkingId,
                                                                            parkingTimeField.getText().toString().trim(),
                                                                            locationTimeField.getText().toString().trim(),
                                                                            odometerField.getText().toString().trim(),
                                                                            odometerReachingField.getText().toString().trim(),
                                                                            jettingReadingField.getText().toString().trim(),
                                                                            suctionPumpField.getText().toString().trim(),
                                                                            latitudeField.getText().toString().trim(),
                                                                            longitudeField.getText().toString().trim(),
                                                                            addressField.getText().toString().trim(),

                                                                            AppPreferences.getString(ProfileKeys.userType),
                                                                            AppPreferences.getString(ProfileKeys.userId),
                                                                            "Started", AppUtils.getCurrentDateTime());


                                                                    // Marks the whole booking "Started" in the local
                                                                    // database, alongside the task details just saved.
                                                                    dbHelper.updateBookingStatus(getIntent().getStringExtra("BookingID"), "Started");


                                                                    // Shows the same success dialog as the online path;
                                                                    // confirming opens the dashboard with
                                                                    // FLAG_ACTIVITY_SINGLE_TOP and finishes this form.
                                                                    SweetAlertDialog success = new SweetAlertDialog(GU_StartTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                                                    success.setTitleText(getString(R.string.success));
                                                                    success.setContentText(getString(R.string.success_start));
                                                                    success.setCancelable(false);
                                                                    success.setConfirmText(getString(R.string.okay));
                                                                    success.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                                        @Override
                                                                        public void onClick(SweetAlertDialog confirmDialog) {
                                                                            confirmDialog.dismissWithAnimation();
                                                                            Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                            startActivity(intent);
                                                                            finish();

                                                                        }
                                                                    });
                                                                    success.show();


                                                                }
                                                            });

                                                            btnNo.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();

                                                                }
                                                            });
                                                        }


                                                    } else {

                                                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_valid_date_time), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                                                    }
                                                } else {
                                                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                                }
                                            } else {
                                                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.Odometer_grater), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                                            }


                                        }


                                    }


                                }
                            }

                        }


                    }


                } else {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.select_parking_location), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                }


            }
        });

    }

    /**
     * Sends every form value, the company, client and user from AppPreferences, checkListData, and
     * the photo files as one multipart request. It succeeds only when status is "1" and message is
     * exactly "Successfully Started."; any other reply shows the not_start alert. Nothing is
     * written to the local database on this path.
     */
    void submitStartBooking() {

        AppUtils.showProgress(GU_StartTaskFormActivity.this);

        try {

            KeyFactory
                    .createMultipartRequest(ServerUrls.primaryUrl + "Booking/setStartBooking")
                    .addMultipartParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"))
                    .addMultipartParameter("BookingID", getIntent().getStringExtra("BookingID"))
                    .addMultipartParameter("ParkingLocationID", selectedParkingId)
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
                    .addMultipartParameter("BookingNo", getIntent().getStringExtra("BookingNo"))
                    .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                    .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                    .addMultipartParameter("CheckListData", checkListData)
                    .addMultipartParameter("IsUpdateSecondTime", "")
                    .addMultipartParameter("BookingStartDataEntryByType", "App")
                    .addMultipartParameter("BookingStartDataUpdateByType", "")
                    .addMultipartFileList("TaskImages", taskImages)
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {

                            AppUtils.dismissProgress();

                            AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.something_wrong));

                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject response) {


                            try {

                                // Progress is dismissed before the reply is examined, so whichever
                                // dialog follows is not hidden behind it.
                                AppUtils.dismissProgress();

                                if (response.getString("status").equals("1")) {

                                    if (response.getString("message").equals("Successfully Started.")) {

                                        SweetAlertDialog success = new SweetAlertDialog(GU_StartTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                        success.setTitleText(getString(R.string.success));
                                        success.setContentText(getString(R.string.success_start));
                                        success.setCancelable(false);
                                        success.setConfirmText(getString(R.string.okay));
                                        success.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog confirmDialog) {
                                                confirmDialog.dismissWithAnimation();
                                                Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();

                                            }
                                        });
                                        success.show();

                                    } else {



                                        AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.not_start));

                                    }


                                } else {



                                    AppUtils.showAlert(GU_StartTaskFormActivity.this, getString(R.string.opps), getString(R.string.not_start));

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
     * The network is checked again here because it can drop between opening the confirm dialog and
     * tapping Yes.
     */
    void checkNetworkThenSubmit(boolean refresh) {

        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected()) {

            submitStartBooking();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Must run after setContentView. The back, filter and sync buttons and the title are looked up
     * inside the custom toolbar, not the whole layout.
     */
    private void bindViews() {
        parkingLocationField = findViewById(R.id.atLocation);
        checkListField = findViewById(R.id.edtChecklistData);
        parkingTimeField = findViewById(R.id.etdParkingTime);
        locationTimeField = findViewById(R.id.etdLocationTime);
        fetchLocationLink = findViewById(R.id.txtFetchLocation);
        loadingSpinner = findViewById(R.id.loading_spinner);
        addressField = findViewById(R.id.etdCurrentAddress);
        latitudeField = findViewById(R.id.etdLatitude);
        longitudeField = findViewById(R.id.etdLongitude);
        toolbar = findViewById(R.id.customToolbar);

        backButton = toolbar.findViewById(R.id.imgBackToHome);
        filterDateButton = toolbar.findViewById(R.id.imgFilterDate);
        syncButton = toolbar.findViewById(R.id.imgSync);

        // Only the back button is shown on this screen; filter and sync stay invisible.
        backButton.setVisibility(View.VISIBLE);
        filterDateButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);

        titleView = toolbar.findViewById(R.id.txtTitle);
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
        ignitionView = findViewById(R.id.txtIgnition);
    }

    /**
     * doInBackground resizes the camera file away from the main thread. onPostExecute builds the
     * watermark text, stamps it, saves the result to the gallery and stores the file in the slot
     * named by "Typee".
     */
    public class PhotoProcessTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // A missing path yields null, and onPostExecute then finds no bitmap to decode.
            if (strings.length == 0 || strings[0] == null)
                return null;

            return AppUtils.resizeAndSaveImage(strings[0], "GU_StartTaskFormActivity");
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(String photoPath) {


            String textToWatermark;


            // There are three watermark forms: date-time only when no fix exists, coordinates plus
            // date-time when the address is empty, and coordinates, address and date-time
            // otherwise.
            if (latitudeText.equals("")) {
                textToWatermark = "DateTime: " + currentDateTime;
            } else {

                if (!addressText.equals("")) {

                    try {
                        StringBuilder string = new StringBuilder(addressText);
                        System.out.println("string = " + string);

                        // Inserts a line break after the 60th character so long addresses wrap. An
                        // 80-character address breaks at 60, while a 45-character one makes insert
                        // throw StringIndexOutOfBoundsException, and the catch builds the same
                        // text unbroken. The addressText field itself is replaced, so the break
                        // stays until the next lookup overwrites it.
                        string.insert(60, '\n');

                        System.out.print("After insertion = ");
                        System.out.println(string.toString());

                        addressText = string.toString();
                        textToWatermark = "Coordinates: " + latitudeText + "," + longitudeText + "\nAddress: " + addressText + "\nDateTime: " + currentDateTime;

                    } catch (Exception e) {
                        textToWatermark = "Coordinates: " + latitudeText + "," + longitudeText + "\nAddress: " + addressText + "\nDateTime: " + currentDateTime;


                        e.printStackTrace();
                    }


                } else {
                    textToWatermark = "Coordinates: " + latitudeText + "," + longitudeText + "\nDateTime: " + currentDateTime;


                }

            }


            // Decodes the resized file written by doInBackground.
            Bitmap imgFromPath = BitmapFactory.decodeFile(photoPath);
            // No picture could be read (none was saved, or the resize failed): no slot is filled.
            if (imgFromPath == null) {
                return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imgFromPath.compress(Bitmap.CompressFormat.JPEG, 50, stream);

            Bitmap bitmap = AppUtils.addTextWatermark(GU_StartTaskFormActivity.this, imgFromPath, textToWatermark);
            stream.toByteArray();

            // The watermarked bitmap is saved as a new gallery image; its content Uri is turned
            // back into a file path with getImagePathFromUri.
            Uri savedImagePath = AppUtils.saveImageToGallery(GU_StartTaskFormActivity.this, bitmap);


            SharedPreferences pref = getSharedPreferences("UserData", MODE_PRIVATE);
            // The slot comes from "Typee", set by the tapped photo view. Any value other than
            // ImageOne to ImageFour, including an empty one, falls to slot five.
            String slotName = pref.getString("Typee", "");

            if (slotName.equals("ImageOne")) {
                photoView1.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile1 = new File(getImagePathFromUri(savedImagePath));
                // Inserted at the slot's fixed index. photoFile1..5 stay the source for upload;
                // capturedImages only counts captures for the sequence check and submit's empty
                // test.
                // Only slot one can be taken again, and a retake replaces its entry.
                if (capturedImages.isEmpty()) {
                    capturedImages.add(0, photoFile1);
                } else {
                    capturedImages.set(0, photoFile1);
                }
            } else if (slotName.equals("ImageTwo")) {
                photoView2.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile2 = new File(getImagePathFromUri(savedImagePath));
                // Index 1 is in range because photoView2 opens the camera only when capturedImages
                // holds exactly one entry; slots three to five rely on their own size checks in
                // the same way.
                capturedImages.add(1, photoFile2);
            } else if (slotName.equals("ImageThree")) {
                photoView3.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile3 = new File(getImagePathFromUri(savedImagePath));
                capturedImages.add(2, photoFile3);
            } else if (slotName.equals("ImageFour")) {
                photoView4.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile4 = new File(getImagePathFromUri(savedImagePath));
                capturedImages.add(3, photoFile4);
            } else {
                photoView5.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                photoFile5 = new File(getImagePathFromUri(savedImagePath));
                capturedImages.add(4, photoFile5);

            }


            // "Typee" is cleared once the slot is filled, so a later result with no fresh slot
            // name falls to the final branch.
            SharedPreferences.Editor editor1 = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor1.putString("Photoo", "");
            editor1.putString("Typee", "");
            editor1.commit();


        }
    }


}
