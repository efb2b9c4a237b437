package com.sm.gujaraturbandevelopmentmission.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

import app.config2.LocationTracker;
import api.model.BookingResponse;
import api.model.BookingTask;
import api.model.BookingTaskDetail;

// Activity that edits an end-of-task form: readings, photos, location and voice input.
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    EditText parkingOdometer, inputField2, endDateTime, leavingWorkTimeInput;
    ImageView btnImageOne, btnImageTwo, btnImageThree, btnImageFour, btnImageFive;
    TextView btnReset, dateErrorText;
    EditText inputField5, inputField6, drainageLineCount, drainageLine1, drainageLine2, drainageLine3, drainageLine4, jettingSystem, suctionSystem, suctionHose, jettingHose, jettingNozzle, deSiltingNozzle, balanceNozzle, purposeInput, currentAddressEdit, finishLatitude, endInput, extraInput, cleanMachineHoleEdit;
    ProgressBar loadingSpinner;
    ImageView backImage, imageView, filterDateImage;
    TextView finishTaskLabel;
    ConstraintLayout toolbarLayout;
    BookingTask bookingTask;
    BookingTaskDetail taskDetail;
    List<BookingTask> bookingTasks;
    LocationTracker locationTracker;
    int pickedMonth, pickedYear, pickedDay, pickedHour, pickedMinute;
    private Bitmap pickedBitmap;
    /**
     * Captured photos indexed by position, filled by the five camera callbacks at indexes 0 to 4.
     */
    ArrayList<File> imageFiles2;
    ArrayList<File> extraImageFiles;
    /**
     * Final, so it is assigned once in the constructor and the same Calendar is reused for every
     * pick.
     */
    final Calendar calendar;
    String startDateText;
    String endDateText;
    String originalDate;
    String endTimeText;
    String endDateText2;
    String startDateText2;
    String shift;
    String lunchStartTime;
    String lunchEndTime;
    AutoCompleteTextView purposeDropdown;
    ArrayList<File> imageFiles;
    ArrayList<String> photoPaths;
    ArrayList<String> offlineComments;
    ArrayList<String> bookingIds;
    ArrayList<String> bookingNos;
    BookingResponse selectedItem;
    RecyclerView attachmentList;
    EditText distanceInput, lunchStartField;
    DatabaseHelper dbHelper;
    String emptyText = "", endTime = "", address = "";
    /**
     * Last fetched latitude and longitude. They stay null until a location is obtained.
     */
    Double amount, longitude;
    long startMillis;
    long endMillis;
    Date endDate;
    Date endDate2;
    String jettingDiff = "", suctionDiff = "", remarksText = "";
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so it is shared by every instance and outlives the activity. It starts as
     * placeholder text rather than a path.
     */
    public static String capturedImagePath = "no image selected";
    String selectedText;
    private String currentImagePath = "";
    ActivityResultLauncher<Intent> cameraLauncher1;
    ActivityResultLauncher<Intent> cameraLauncher2;
    ActivityResultLauncher<Intent> cameraLauncher3;
    ActivityResultLauncher<Intent> cameraLauncher4;
    ActivityResultLauncher<Intent> cameraLauncher5;
    File netFile, galleryFile, imageOneFile, imageFiveFile, capturedFile, imageTwoFile, imageThreeFile;

    /**
     * Every result launcher is registered in the constructor because AndroidX only accepts
     * registration before the activity reaches STARTED. Registering later, for example from a
     * click handler, throws IllegalStateException.
     */
    public GU_Edit_EndTaskFormActivity()
    {
        imageFiles2 = new ArrayList<>();
        extraImageFiles = new ArrayList<>();
        calendar = Calendar.getInstance();
        startDateText = "";
        endDateText = "";
        originalDate = "";
        endTimeText = "";
        endDateText2 = "";
        startDateText2 = "";
        shift = "";
        lunchStartTime = "";
        lunchEndTime = "";
        selectedItem = null;
        imageFiles = new ArrayList<>();
        photoPaths = new ArrayList<>();
        offlineComments = new ArrayList<>();
        bookingIds = new ArrayList<>();
        bookingNos = new ArrayList<>();
        selectedText = "";
        // Image picked from the gallery
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    Uri Uri = data.getData();
                    try {
                        pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                        Log.e("Activity", "Pick from Gallery::>>> ");

                        currentImagePath = AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,Uri);
                        galleryFile = new File(currentImagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Each camera launcher serves one photo button. It saves the returned bitmap to the
        // gallery, records the resolved file in its own field and in imageFiles2, and tints the
        // button blue to show the photo is taken. Any failure is only logged.
        cameraLauncher1= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        // A result with no intent throws here, inside the try. Nothing is saved
                        // and the button tint is left unchanged.
                        Objects.requireNonNull(data);
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        // Two File objects are built from the same resolved path. The field keeps
                        // photo one for later use, while the local one feeds currentImagePath and
                        // the list.
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        imageOneFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // add(index, ...) inserts and shifts later entries instead of replacing
                        // one. Retaking photo one therefore puts a second file at the front, and
                        // slots match buttons only when photos are taken in order from one to
                        // five.
                        imageFiles2.add(0,capturedFile.getAbsoluteFile());
                        btnImageOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });
        cameraLauncher2= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        Objects.requireNonNull(data);
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        imageTwoFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // ArrayList.add(1, ...) needs at least one element already in the list. On
                        // an empty list it throws IndexOutOfBoundsException, the catch below only
                        // logs it, and button two stays untinted even though the image was already
                        // saved to the gallery.
                        imageFiles2.add(1, capturedFile.getAbsoluteFile());
                        btnImageTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });
        cameraLauncher3= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        Objects.requireNonNull(data);
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        imageThreeFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // Index 2 needs at least two files already in the list, or the insert
                        // throws. The image is then in the gallery but not in imageFiles2, and the
                        // button keeps its tint.
                        imageFiles2.add(2, capturedFile.getAbsoluteFile());
                        btnImageThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });
        cameraLauncher4= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        Objects.requireNonNull(data);
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        // The local capturedFile above shadows the field with the same name, so
                        // the field can only be reached through the outer this.
                        GU_Edit_EndTaskFormActivity.this.capturedFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // Index 3 needs at least three files already in the list. Otherwise the
                        // catch swallows the throw and button four is not tinted.
                        imageFiles2.add(3, capturedFile.getAbsoluteFile());
                        btnImageFour.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });
        cameraLauncher5= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        Objects.requireNonNull(data);
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        imageFiveFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // Index 4 needs four files already in the list, so photo five is only
                        // recorded after the other four.
                        imageFiles2.add(4, capturedFile.getAbsoluteFile());
                        btnImageFive.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });



    }
    /**
     * Needs the layout already set as content view. Otherwise findViewById returns null and the
     * toolbar lookups below throw.
     */
    private void bindViews() {
        this.inputField2 = (EditText) findViewById(R.id.etdOdometerLeavingWorkLocation);
        this.parkingOdometer = (EditText) findViewById(R.id.etdOdometerReachingParkingLocation);
        this.leavingWorkTimeInput = (EditText) findViewById(R.id.etdLeavingWorkLocationTime);
        this.endDateTime = (EditText) findViewById(R.id.etdReachingParkingLocationTime);
        this.inputField5 = (EditText) findViewById(R.id.etdJettingReading);
        this.inputField6 = (EditText) findViewById(R.id.etdSuctionFinishPump);
        this.drainageLineCount = (EditText) findViewById(R.id.etdDrainageLine);
        this.drainageLine1 = (EditText) findViewById(R.id.etdDiaMeter1);
        this.drainageLine2 = (EditText) findViewById(R.id.etdDiaMeter2);
        this.drainageLine3 = (EditText) findViewById(R.id.etdDiaMeter3);
        this.drainageLine4 = (EditText) findViewById(R.id.etdDiaMeter4);
        this.jettingSystem = (EditText) findViewById(R.id.etdJettingSys);
        this.suctionSystem = (EditText) findViewById(R.id.etdSuctionSys);
        this.suctionHose = (EditText) findViewById(R.id.etdSuctionHose);
        this.jettingHose = (EditText) findViewById(R.id.etdJettingHose);
        this.jettingNozzle = (EditText) findViewById(R.id.etdJettingNozzle);
        this.deSiltingNozzle = (EditText) findViewById(R.id.etdSiltingNozzle);
        this.balanceNozzle = (EditText) findViewById(R.id.etdBalanceNozzle);
        this.purposeInput = (EditText) findViewById(R.id.etdShift);
        this.purposeDropdown = (AutoCompleteTextView) findViewById(R.id.atShift);
        this.btnImageOne = (ImageView) findViewById(R.id.imgPhoto1);
        this.btnImageTwo = (ImageView) findViewById(R.id.imgPhoto2);
        this.btnImageThree = (ImageView) findViewById(R.id.imgPhoto3);
        this.btnImageFour = (ImageView) findViewById(R.id.imgPhoto4);
        this.btnImageFive = (ImageView) findViewById(R.id.imgPhoto5);

        this.btnReset = (TextView) findViewById(R.id.txtFetchLocation);
        loadingSpinner = findViewById(R.id.loading_spinner);
        currentAddressEdit = (EditText) findViewById(R.id.etdCurrentAddress);
        finishLatitude = (EditText) findViewById(R.id.etdLatitude);
        endInput = (EditText) findViewById(R.id.etdLongitude);
        // customToolbar has to be bound before the lookups below, since they search only inside
        // it.
        toolbarLayout = findViewById(R.id.customToolbar);
        cleanMachineHoleEdit = (EditText) findViewById(R.id.etdCleanMachineHole);
        backImage = (ImageView) toolbarLayout.findViewById(R.id.imgBackToHome);
        filterDateImage = (ImageView) toolbarLayout.findViewById(R.id.imgFilterDate);
        imageView = (ImageView) toolbarLayout.findViewById(R.id.imgSync);
        // On this screen only the back button is shown; the filter and sync icons are hidden.
        backImage.setVisibility(View.VISIBLE);
        filterDateImage.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        finishTaskLabel = (TextView) toolbarLayout.findViewById(R.id.txtTitle);
        finishTaskLabel = (TextView) toolbarLayout.findViewById(R.id.txtTitle);
        attachmentList = (RecyclerView) findViewById(R.id.rvImages);
        this.distanceInput = (EditText) findViewById(R.id.edtRemarks);
        this.lunchStartField = (EditText) findViewById(R.id.edtLunchStartTime);
        this.extraInput = (EditText) findViewById(R.id.edtLunchEndTime);
        this.dateErrorText = (TextView) findViewById(R.id.txtIgnition);
    }
    /**
     * Fills the latitude, longitude and address fields from the current location and
     * reverse-geocoded address.
     */
    private void updateLocationFields()
    {
        try {

            // A new LocationTracker is created on every call. When no location is available the
            // settings alert is shown, and the text fields keep their old values.
            this.locationTracker = new LocationTracker(this);
            if (this.locationTracker.canGetLocation()) {
                amount = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                // The coordinates are kept both as Double and as text. The text copies are what
                // the latitude and longitude fields display.
                emptyText = String.valueOf(amount);
                endTime = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // This lookup runs synchronously on the calling thread and asks for at most
                    // one result. An empty list makes get(0) throw, and the inner catch turns that
                    // into an empty address.
                    addresses = geocoder.getFromLocation(amount, longitude, 1);
                    try {
                        address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception e) {
                        address = "";
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Current Address", emptyText + "," + endTime + ","+address);
                finishLatitude.setText(emptyText);
                endInput.setText(endTime);
                currentAddressEdit.setText(address);
                // The spinner and the fetch button are only swapped back when the spinner was
                // showing. A call made without the spinner leaves both views as they are.
                if (loadingSpinner.getVisibility() == View.VISIBLE) {
                    loadingSpinner.setVisibility(View.INVISIBLE);
                    btnReset.setVisibility(View.VISIBLE);
                }
            } else {
                this.locationTracker.showSettingsAlert();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs the same lookup as updateLocationFields and updates the same fields (amount, longitude,
     * emptyText, endTime, address). It writes nothing to the views, so the result shows only in
     * the log.
     */
    private void logLocation() {
        try {

            this.locationTracker = new LocationTracker(this);
            if (this.locationTracker.canGetLocation()) {
                amount = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                emptyText = String.valueOf(amount);
                endTime = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    addresses = geocoder.getFromLocation(amount, longitude, 1);
                    try {
                        address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String country = addresses.get(0).getCountryName();
                        String postalCode = addresses.get(0).getPostalCode();
                        String knownName = addresses.get(0).getFeatureName();
                    } catch (Exception e) {
                        address = "";
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.d("Current Address", emptyText + "," + endTime + ","+address);
            } else {
                this.locationTracker.showSettingsAlert();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds a free-form speech request in the language saved under "Language" in the UserData
     * preferences.
     */
    private void startVoiceRecognition()
    {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // A missing Language preference reads as "". That matches none of the names and falls
        // through to en-IN, the same as English.
        if(!getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Language","").equals("English"))
        {
            if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Language","").equals("Gujarati"))
            {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "gu-IN");
            }
            else if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Language","").equals("Hindi"))
            {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN");
            }
            else if(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("Language","").equals("Marathi"))
            {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "mr-IN");
            }
            else
            {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
            }
        }
        else {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-IN");
        }
        // 5000 ms means 5 seconds of silence before input is treated as complete.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        // 200000 ms sets a minimum input length of 200 seconds.
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 200000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Hello, How can I help you?");
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS,1);
        try {
            // Request code 100 identifies this result in onActivityResult. If no app handles
            // ACTION_RECOGNIZE_SPEECH, the exception is dropped and the user sees nothing.
            startActivityForResult(intent, 100);
        }
        catch (ActivityNotFoundException e){
        }

    }
}
