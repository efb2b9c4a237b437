/*
 * Edits the finish-stage record of a booking task, prefilled by populateFields either from the
 * task in the "Data" extra (online) or from the "Data2" extra and the local database (offline).
 * With a network, the submit tap checks the form inline and posts it, with newly captured photos,
 * through submitFinishBooking. Without one, submitForm checks it and submitFinishTask writes the
 * row and its image rows through DatabaseHelper. Picking the end time fills endMillis through
 * validateEndDateTime, and the submit checks read startMillis and endMillis. Photo captures record
 * their target under "Typee" in the "UserData" preferences, and ImageSaveTask watermarks each
 * photo and routes it by that key.
 */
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

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.callback.JsonObjectListener;
import app.callback.JsonArrayListener;
import app.error.ApiError;
import com.google.gson.Gson;
import app.toast.CustomToast;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.config2.ServerUrls;
import app.adapter.TaskPhotoAdapter;
import app.adapter.TaskPhotoPickerAdapter;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.view.WindowManager;
import android.app.Activity;
import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import cn.pedant.SweetAlert.SweetAlertDialog;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

/**
 * Screen for editing the end-task form of a BookingTask. It fills the fields, keeps the finish
 * photos in parallel lists, and can replace the end date-time with the ignition-off time returned
 * by the server.
 * It loads the task from the "Data" extra, validates the finish readings, times and images
 * against the task detail before the confirmation dialog, then resubmits the finish data.
 * Permission results come back through EasyPermissions.PermissionCallbacks.
 */
public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The two odometer fields and the two date-time fields. leavingOdometer holds the finish
     * reading, which must exceed the reached-location odometer of the task. parkingOdometer must
     * in turn exceed leavingOdometer whenever it is filled. startDateTime and endDateTime carry
     * "dd-MM-yyyy HH:mm" text, which validateEndDateTime parses into startMillis and endMillis.
     */
    EditText parkingOdometer, leavingOdometer, endDateTime, startDateTime;
    /**
     * Capture buttons for photo slots one to five. An accepted tap stores the slot name under
     * "Typee" and opens the camera. Once the photo has been stored, the button is tinted blue,
     * which is the only on-screen sign that the slot is filled.
     */
    ImageView btnImageOne, btnImageTwo, btnImageThree, btnImageFour, btnImageFive;
    /**
     * dateErrorText is visible only while endDateTime holds the ignition-off time returned by
     * fetchIgnitionTime, and it is hidden whenever the picked time is kept. fetchLocationButton
     * trades places with loadingSpinner while a location lookup is pending.
     */
    TextView fetchLocationButton, dateErrorText;
    /**
     * Finish-form inputs. jettingFinishReading and suctionFinishReading take "hours:minutes" meter
     * text, and at least one of the four drainageLine fields must be filled on submit.
     * populateFields fills shiftType, but the value that is submitted comes from the shift field,
     * not from this view.
     */
    EditText jettingFinishReading, suctionFinishReading, drainageLineCount, drainageLine1, drainageLine2, drainageLine3, drainageLine4, jettingSystem, suctionSystem, suctionHose, jettingHose, jettingNozzle, deSiltingNozzle, balanceNozzle, shiftType, currentAddressEdit, finishLatitude, finishLongitude, lunchEndTimeInput, cleanMachineHoleEdit;
    /**
     * Shown from a fetch-location tap until updateLocationFields finishes, with
     * fetchLocationButton hidden for that time.
     */
    ProgressBar loadingSpinner;
    ImageView backImage, syncImage, filterDateImage;
    TextView finishTaskLabel;
    ConstraintLayout toolbarLayout;
    /**
     * Parsed once in onCreate from the "Data" extra. The online paths read almost everything from
     * getBookingTaskDetails().get(0). Its booking id, number and date are also used for the
     * request in loadFinishImages, and its booking number is used for the offline image list.
     */
    BookingTask bookingTask;
    BookingTaskDetail taskDetail;
    List<BookingTask> bookingTasks;
    /**
     * Replaced by a new tracker on every lookup, in both updateLocationFields and logLocation, so
     * each lookup reads its coordinates from a freshly created instance.
     */
    LocationTracker locationTracker;
    /**
     * Set only by the gallery result callback that is registered in the constructor. The five
     * camera callbacks each declare a local bitmap of the same name instead.
     */
    private Bitmap pickedBitmap;
    /**
     * Captured photos indexed by position, filled by the five camera callbacks at indexes 0 to 4.
     * Holds the captured images in order. Its size decides which slot may capture next: slot two
     * needs one image, slot three needs two, and so on. For example, with two images stored only
     * ImageThree is accepted.
     */
    ArrayList<File> imageFiles2;
    /**
     * Final, so it is assigned once in the constructor and the same Calendar is reused for every
     * pick. The date pickers take their initial year, month and day from it.
     */
    final Calendar calendar;
    String startDateText;
    String endDateText;
    String startTimeText;
    String startDateText2;
    /**
     * The lunch start as "HH:mm", or "" when none is set. The lunch picker, populateFields and
     * both submit methods read and write it. An empty value skips the lunch comparison, and at
     * submit it also clears lunchEndTime.
     */
    String lunchStartTime;
    AutoCompleteTextView shiftDropdown;
    /**
     * Server image ids, kept parallel to imageFiles while online, with one entry per file. A photo
     * appended online adds "" here, so the positions stay aligned for TaskPhotoAdapter.
     */
    ArrayList<String> imageIds;
    /**
     * Offline counterpart of imageIds. It holds the stored image ids from the local database, is
     * parallel to imageFiles, and is passed to TaskPhotoPickerAdapter. removeAttachment removes
     * entries from this list and leaves imageIds untouched.
     */
    ArrayList<String> imageNames;
    /**
     * bookingIds and bookingNos hold one booking id and one booking number per entry of
     * imageFiles. Photos appended by ImageSaveTask get "" in both, so every index still lines up
     * with its file.
     */
    ArrayList<String> bookingIds;
    ArrayList<String> bookingNos;
    RecyclerView finishImagesRecycler;
    EditText remarksInput, lunchStartTimeInput;
    /**
     * Created in onCreate before populateFields, whose offline branch reads the stored Finish
     * image paths and ids through it. submitFinishTask writes the finish row, its image rows and
     * the booking status through the same helper.
     */
    DatabaseHelper dbHelper;
    /**
     * Stays "" until a location lookup runs. ImageSaveTask checks it: while it is "", the
     * watermark carries only the date-time; otherwise it carries the coordinates, the address when
     * there is one, and the date-time.
     */
    String latitudeText = "";
    /**
     * The last coordinates read from the tracker. Their String forms go to latitudeText and
     * longitudeText, and from there to the finish fields and the watermark.
     */
    Double latitude, longitude;
    Date endDate2;
    public static String capturedImagePath = "no image selected";
    String selectedText;
    /**
     * Camera launchers for slots one to five, registered in the constructor and launched only from
     * onPermissionsGranted for request codes 101 to 105. They start the camera without an output
     * file, so each result carries a small bitmap under the "data" extra.
     */
    ActivityResultLauncher<Intent> cameraLauncher1;
    ActivityResultLauncher<Intent> cameraLauncher2;
    ActivityResultLauncher<Intent> cameraLauncher3;
    ActivityResultLauncher<Intent> cameraLauncher4;
    ActivityResultLauncher<Intent> cameraLauncher5;
    /**
     * The latest file for each slot: imageOneFile, imageTwoFile, imageThreeFile, capturedFile for
     * slot four and imageFiveFile. The same files are also placed in imageFiles2, and galleryFile
     * holds the path from the gallery callback.
     */
    File netFile, galleryFile, imageOneFile, imageFiveFile, capturedFile, imageTwoFile, imageThreeFile;

    /**
     * Registers every activity-result callback here instead of in onCreate.
     * registerForActivityResult must be called before the activity reaches the STARTED state, and
     * construction time meets that rule. The lists and the shared strings also get their starting
     * values here, before onCreate runs.
     */
    public GU_Edit_EndTaskFormActivity()
    {
        // Starts empty. The slot-two to slot-five buttons check the size of this list, so until a
        // first photo is stored only slot one, which has no size check, can open the camera.
        imageFiles2 = new ArrayList<>();
        extraImageFiles = new ArrayList<>();
        calendar = Calendar.getInstance();
        startDateText = "";
        endDateText = "";
        originalDate = "";
        startTimeText = "";
        startDateTimeText = "";
        startDateText2 = "";
        shift = "";
        lunchStartTime = "";
        lunchEndTime = "";
        selectedItem = null;
        // Starts empty. populateFields fills it with the saved Finish images, and ImageSaveTask
        // appends photos taken from the list area.
        imageFiles = new ArrayList<>();
        imageIds = new ArrayList<>();
        imageNames = new ArrayList<>();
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
                        // Loads the picked image as a full bitmap. Any failure here or below,
                        // including a result with no intent, is printed by the catch, and
                        // galleryFile then keeps its previous value.
                        pickedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri);
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                        Log.e("Activity", "Pick from Gallery::>>> ");

                        // The picked image's content Uri is turned into a file path through
                        // AppUtils.getRealPathFromUri, and that path is kept both in
                        // currentImagePath and as galleryFile.
                        currentImagePath = AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,Uri);
                        galleryFile = new File(currentImagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Slot-one result. On RESULT_OK the thumbnail is saved to the gallery, its file path is
        // looked up, and the file is stored at index 0 of imageFiles2. A cancelled capture leaves
        // the list and the button as they were.
        cameraLauncher1= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if(result.getResultCode()==RESULT_OK)
                {
                    Intent data = result.getData();
                    try
                    {
                        // A result with no intent throws here, and the catch below prints it, so
                        // nothing is stored and the button is not tinted.
                        Objects.requireNonNull(data);
                        // Because the camera was started without an output file, it returns its
                        // image as a Bitmap under the "data" extra.
                        Bitmap pickedBitmap = (Bitmap) data.getExtras().get("data");
                        // saveImageToGallery returns a content Uri, and getRealPathFromUri turns
                        // it into a file path, so a plain File can be built for the slot list.
                        Uri UriSec = AppUtils.saveImageToGallery(getApplicationContext(),pickedBitmap);
                        File capturedFile = new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        imageOneFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // add(index, ...) inserts and shifts later entries instead of replacing
                        // one, so prepareSlot first removes the entry of a retaken photo one.
                        prepareSlot(0);
                        imageFiles2.add(0,capturedFile.getAbsoluteFile());
                        // The tint is applied only after the list update has succeeded, because
                        // any exception above jumps straight to the catch.
                        btnImageOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }


            }
        });
        // Slot-two result, handled the same way as slot one, but stored at index 1 and tinting
        // btnImageTwo.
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
                        // an empty list prepareSlot first puts null in the place of photo one.
                        prepareSlot(1);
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
        // Slot-three result, stored at index 2 of imageFiles2 and tinting btnImageThree.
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
                        // throws; prepareSlot holds the slots not taken yet with null.
                        prepareSlot(2);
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
        // Slot-four result, stored at index 3 of imageFiles2 and tinting btnImageFour.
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
                        // The local capturedFile declared just above shadows the field of the same
                        // name, so the field has to be reached through
                        // GU_Edit_EndTaskFormActivity.this.
                        GU_Edit_EndTaskFormActivity.this.capturedFile =new File(AppUtils.getRealPathFromUri(GU_Edit_EndTaskFormActivity.this,UriSec));
                        currentImagePath = capturedFile.getAbsolutePath();
                        // Index 3 needs at least three files already in the list. Otherwise the
                        // insert would throw, so prepareSlot holds the slots not taken yet with null.
                        prepareSlot(3);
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
        // Slot-five result, stored at index 4 of imageFiles2 and tinting btnImageFive.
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
                        // recorded after prepareSlot has held the slots not taken yet with null.
                        prepareSlot(4);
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
     * Readies index slot of imageFiles2 (0 for photo one) for add(slot, ...): the entry of a
     * retaken photo is removed, so it is replaced rather than pushed along, and earlier slots not
     * taken yet hold null.
     */
    void prepareSlot(int slot) {
        // Pads the list with null until it holds slot entries. For example, an empty list with
        // slot 2 gains two nulls and reaches size 2; the following add(2, file) then gives size 3,
        // with the photo last.
        while (imageFiles2.size() < slot)
            imageFiles2.add(null);
        // When the slot already holds an entry, that entry is removed, so the next add puts the
        // new file back in the same place. For example, with size 4 and slot 1, the removal gives
        // size 3 and the add restores size 4, so the button gates stay where they were.
        if (imageFiles2.size() > slot)
            imageFiles2.remove(slot);
    }

    /**
     * Looks up every view after setContentView. onCreate calls it before any listener is attached
     * and before populateFields, because both of them dereference these fields.
     */
    private void bindViews() {
        this.leavingOdometer = (EditText) findViewById(R.id.etdOdometerLeavingWorkLocation);
        this.parkingOdometer = (EditText) findViewById(R.id.etdOdometerReachingParkingLocation);
        this.startDateTime = (EditText) findViewById(R.id.etdLeavingWorkLocationTime);
        this.endDateTime = (EditText) findViewById(R.id.etdReachingParkingLocationTime);
        this.jettingFinishReading = (EditText) findViewById(R.id.etdJettingReading);
        this.suctionFinishReading = (EditText) findViewById(R.id.etdSuctionFinishPump);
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
        this.shiftType = (EditText) findViewById(R.id.etdShift);
        this.shiftDropdown = (AutoCompleteTextView) findViewById(R.id.atShift);
        this.btnImageOne = (ImageView) findViewById(R.id.imgPhoto1);
        this.btnImageTwo = (ImageView) findViewById(R.id.imgPhoto2);
        this.btnImageThree = (ImageView) findViewById(R.id.imgPhoto3);
        this.btnImageFour = (ImageView) findViewById(R.id.imgPhoto4);
        this.btnImageFive = (ImageView) findViewById(R.id.imgPhoto5);

        this.fetchLocationButton = (TextView) findViewById(R.id.txtFetchLocation);
        loadingSpinner = findViewById(R.id.loading_spinner);
        currentAddressEdit = (EditText) findViewById(R.id.etdCurrentAddress);
        finishLatitude = (EditText) findViewById(R.id.etdLatitude);
        finishLongitude = (EditText) findViewById(R.id.etdLongitude);
        toolbarLayout = findViewById(R.id.customToolbar);
        cleanMachineHoleEdit = (EditText) findViewById(R.id.etdCleanMachineHole);
        // The back, filter and sync icons and the title are looked up inside customToolbar only,
        // so they must be children of that layout. Of the icons, only the back icon stays visible
        // on this screen.
        backImage = (ImageView) toolbarLayout.findViewById(R.id.imgBackToHome);
        filterDateImage = (ImageView) toolbarLayout.findViewById(R.id.imgFilterDate);
        syncImage = (ImageView) toolbarLayout.findViewById(R.id.imgSync);
        backImage.setVisibility(View.VISIBLE);
        filterDateImage.setVisibility(View.INVISIBLE);
        syncImage.setVisibility(View.INVISIBLE);
        finishTaskLabel = (TextView) toolbarLayout.findViewById(R.id.txtTitle);
        finishTaskLabel = (TextView) toolbarLayout.findViewById(R.id.txtTitle);
        // Horizontal list of the finish photos. populateFields, removeAttachment, loadFinishImages
        // and ImageSaveTask each replace its layout manager and adapter when the lists change.
        finishImagesRecycler = (RecyclerView) findViewById(R.id.rvImages);
        this.remarksInput = (EditText) findViewById(R.id.edtRemarks);
        this.lunchStartTimeInput = (EditText) findViewById(R.id.edtLunchStartTime);
        this.lunchEndTimeInput = (EditText) findViewById(R.id.edtLunchEndTime);
        // The view with id txtIgnition is bound as dateErrorText, the note shown when the end time
        // comes from the ignition lookup.
        this.dateErrorText = (TextView) findViewById(R.id.txtIgnition);
    }
    /**
     * Fills the finish latitude, longitude and address fields from the device position. It runs
     * from the fetch-location tap after that tap's delay, and from onPermissionsGranted for
     * request codes other than 101 to 105. When no location can be obtained, the tracker's
     * settings alert is shown and the fields stay as they are, which is blank after a
     * fetch-location tap.
     */
    private void updateLocationFields()
    {
        try {

            this.locationTracker = new LocationTracker(this);
            if (this.locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // Asks for at most one address. An empty or null result makes get(0) throw
                    // inside the inner try, which sets address to "". An IOException from the
                    // lookup itself skips that try, so address keeps the value from the last
                    // lookup.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    try {
                        // Only the first address line is kept. It becomes the text of the address
                        // field and is also used in the photo watermark.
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
                Log.d("Current Address", latitudeText + "," + longitudeText + ","+address);
                finishLatitude.setText(latitudeText);
                finishLongitude.setText(longitudeText);
                currentAddressEdit.setText(address);
                // The spinner is visible only after a fetch-location tap. Calls that come from
                // onPermissionsGranted find it hidden and leave the button as it is.
                if (loadingSpinner.getVisibility() == View.VISIBLE) {
                    loadingSpinner.setVisibility(View.INVISIBLE);
                    fetchLocationButton.setVisibility(View.VISIBLE);
                }
            } else {
                // Reached when the tracker reports that it cannot get a location. Nothing on the
                // form changes, and the spinner is not reset on this path.
                this.locationTracker.showSettingsAlert();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs the same lookup as updateLocationFields and updates the same fields (latitude, longitude,
     * latitudeText, longitudeText, address). It writes nothing to the views, so the result shows only in
     * the log.
     */
    private void logLocation() {
        try {

            // A new tracker is created for each capture tap, so the watermark coordinates are read
            // when the tap happens, not when the photo returns.
            this.locationTracker = new LocationTracker(this);
            if (this.locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();
                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);
                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());
                try {
                    // The geocoded line is stored only in the address field, which ImageSaveTask
                    // reads for the watermark. An empty result sets it to "", and the watermark
                    // then has no address line.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);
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
                Log.d("Current Address", latitudeText + "," + longitudeText + ","+address);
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
     * Starts the system speech recognizer with request code 100, which onActivityResult matches to
     * append the spoken text to the remarks. The language tag follows the "Language" preference:
     * Gujarati gives gu-IN, Hindi hi-IN and Marathi mr-IN, and anything else, including English or
     * a missing value, gives en-IN.
     */
    private void startVoiceRecognition()
    {

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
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
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 200000);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Hello, How can I help you?");
        intent.putExtra(RecognizerIntent.EXTRA_RESULTS,1);
        try {
            // When no speech recognizer is installed, the ActivityNotFoundException is swallowed
            // and the tap does nothing visible.
            startActivityForResult(intent, 100);
        }
        catch (ActivityNotFoundException e){
        }

    }


    /**
     * Date-time text for the watermark. Offline, a capture tap sets it at once from the device
     * clock. Online, it is set when the time-service reply or its fallback arrives, and
     * ImageSaveTask reads whatever value is held when the photo returns.
     */
    String dateTime;
    /**
     * Set from calendar each time the end-date picker opens, and used as that picker's starting
     * day.
     */
    int pickedYear, pickedMonth, pickedDay;
    /**
     * pickedHour and pickedMinute are not assigned anywhere in this class, so every time picker on
     * this screen opens at 00:00.
     */
    int pickedHour, pickedMinute;
    /**
     * Held in "dd-MM-yyyy" form. When the server value is not used, fetchIgnitionTime joins it
     * with endTimeOb to put the picked end time back.
     */
    String originalDate; // Store the selected date here
    /**
     * Copied to endTimeOb right after it is set; endTimeOb is the value the ignition fallback
     * reads.
     */
    String endTimeTextValue; // Store the selected end time here
    String longitudeText = "";
    /**
     * The last geocoded address line, or "" when the lookup found none. ImageSaveTask may later
     * insert a line break into it.
     */
    String address = "";
    /**
     * Jetting usage as "hours:minutes", the gap between the start reading in the task detail and
     * jettingFinishReading. It is sent as TotalJettingUsageTime online and stored offline, and
     * only the submit checks set it.
     */
    String jettingDiff = "";
    /**
     * Suction pump usage as "hours:minutes", worked out the same way from the suction start
     * reading and suctionFinishReading, and sent as TotalSuctionPumpUsageTime.
     */
    String suctionDiff = "";
    /**
     * Mirrors remarksInput through the TextWatcher in onCreate.
     */
    String remarksText = "";


    /**
     * Requested together in onCreate with request code 1 whenever any of them is missing. A grant
     * for code 1 lands in the last branch of onPermissionsGranted.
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

    private String currentImagePath = ""; // store the current image path

    /**
     * Filled during submit with the imageFiles entries whose path sorts before
     * ServerUrls.secondaryUrl. It is emptied at the start of every online submit tap.
     * Files gathered here are saved as this task's "Finish" images when the form is submitted.
     */
    ArrayList<File> extraImageFiles = new ArrayList<>();

    /**
     * Set from the shiftDropdown item click. It holds one of "1", "2" or "3".
     */
    String shift;
    /**
     * The start and end of the return trip in epoch milliseconds, both 0 until validateEndDateTime
     * parses them. The submit checks treat an endMillis of 0 as no end picked, and then skip the
     * start-to-end comparison.
     */
    long startMillis;
    long endMillis;

    /**
     * The lunch end as "HH:mm", or "". At submit it is cleared when lunchStartTime is empty, and
     * when it is empty itself the start is cleared too.
     */
    String lunchEndTime;

    /**
     * Builds the screen in a fixed order: layout, database, view binding, the task from "Data",
     * the language buttons, every listener, then populateFields and the permission request.
     * populateFields has to follow bindViews and the parse, because it writes the views from
     * bookingTask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_edit_end_task_form);

        // The layout provides its own toolbar, customToolbar, with the back icon and the title in
        // place of the action bar.
        getSupportActionBar().hide();

        dbHelper = new DatabaseHelper(getApplicationContext());
        // An IOException from createDatabase() is only printed, and the form keeps loading.
        try {
            dbHelper.createDatabase();
        } catch (IOException mIOException) {
            mIOException.printStackTrace();
        }
        // Must come after setContentView and before any listener is attached, since every listener
        // below uses the bound fields.
        bindViews();

        // Keeps remarksText equal to whatever is typed, so dictated text from onActivityResult is
        // added to the current remarks and not to an older copy.
        remarksInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                remarksText = remarksInput.getText().toString();
            }
        });

        // Retrieve the intent extra
        Intent intent = getIntent();
        // The task arrives as JSON text under "Data", and Gson maps it onto BookingTask on the
        // next step.
        String data = intent.getStringExtra("Data");
        Gson gson = new Gson();
        // Everything below reads getBookingTaskDetails().get(0), so the parsed task needs at least one
        // detail entry.
        bookingTask = gson.fromJson(data, BookingTask.class);

        // A 24-hour pattern shared with EndTaskDateClickListener. Values look like "dd-MM-yyyy
        // 14:07".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");


        // The title shows the vehicle number only when online and the first detail has one. For
        // example, vehicle number V1 gives the finish_task text followed by " (V1)". Offline, this
        // code never reads the task details.
        if (!AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

            finishTaskLabel.setText(getString(R.string.finish_task));

        } else if (!TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleNo())) {

            finishTaskLabel.setText(getString(R.string.finish_task) + " (" + bookingTask.getBookingTaskDetails().get(0).getVehicleNo() + ")");

        } else {

            finishTaskLabel.setText(getString(R.string.finish_task));
        }

        // Each remark-language button is shown only when its "RemarksLanguage" preference is
        // exactly "True"; a missing, empty or other value hides it. The same rule is repeated
        // below for English, Hindi and Marathi.
        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageGujarati", ""))) {

            findViewById(R.id.txtGujarati).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageGujarati", "").equals("True")) {

            findViewById(R.id.txtGujarati).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtGujarati).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageEnglish", ""))) {

            findViewById(R.id.txtEnglish).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageEnglish", "").equals("True")) {

            findViewById(R.id.txtEnglish).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtEnglish).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageHindi", ""))) {

            findViewById(R.id.txtHindi).setVisibility(View.GONE);

        } else if (getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageHindi", "").equals("True")) {

            findViewById(R.id.txtHindi).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.txtHindi).setVisibility(View.GONE);
        }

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


                // The chosen language is stored before recognition starts. commit() writes
                // synchronously, so startVoiceRecognition already reads the new value when it
                // builds the intent.
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("Language", "English");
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
                editor.commit();
                startVoiceRecognition();
            }
        });

        // Populate the ArrayList of options
        ArrayList<String> options = new ArrayList<>();
        // The three shift values on offer. The submitted shift is the picked text itself, "1", "2"
        // or "3".
        options.add("1");
        options.add("2");
        options.add("3");

        // Create an ArrayAdapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, options);
        // The adapter supplies the three values as suggestions in shiftDropdown.
        shiftDropdown.setAdapter(adapter);

        // Set an OnItemClickListener to handle the item selection
        shiftDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // indexOf followed by get returns the same string, so shift ends up as the picked
                // item, for example "2". Typing into the field without choosing a suggestion
                // leaves shift unchanged.
                String selectedValue = (String) parent.getItemAtPosition(position);
                int indexOfSelectedValue = options.indexOf(selectedValue);
                shift = options.get(indexOfSelectedValue);
            }
        });

        // Adds a photo to the finish list instead of a numbered slot. "ImageSix" matches none of
        // the slot names in ImageSaveTask, so the saved photo is appended to imageFiles.
        // logLocation and the time request run before the camera opens, so the watermark has
        // coordinates and a time.
        findViewById(R.id.linImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Because these values are stored in preferences, onActivityResult and
                // ImageSaveTask read them back once the camera returns.
                editor.putString("Typee", "ImageSix");
                editor.putString("Typee2", "Capture");
                editor.commit();

                logLocation();

                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                    // The time request runs in the background; launchCamera below does not wait
                    // for it.
                    fetchServerTime();
                } else {
                    dateTime = AppUtils.getCurrentDateTime();
                }
                launchCamera();
            }
        });

        startDateTime.setOnClickListener(new EndTaskDateClickListener(this, dateFormat));


        // Sets the end of the return trip: a date picker that stops at today, then a 24-hour time
        // picker. The composed "dd-MM-yyyy HH:mm" text goes into endDateTime first. Online it may
        // then be replaced by the ignition-off time; offline it is validated as picked.
        endDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get the current date
                pickedYear = calendar.get(Calendar.YEAR);
                // calendar is created once in the constructor, so the picker opens on the day the
                // screen was created, even if the current day has changed since.
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);

                // Show the DatePickerDialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(GU_Edit_EndTaskFormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            // For example, day 5 and month index 2 give "05-03-" followed by the
                            // four-digit year.
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // Store the selected date in the 'originalDate' variable
                                originalDate = String.format("%02d-%02d-%d", dayOfMonth, month + 1, year); // Month is 0-based

                                // After the date is selected, show the TimePickerDialog
                                TimePickerDialog timePickerDialog = new TimePickerDialog(GU_Edit_EndTaskFormActivity.this,
                                        new TimePickerDialog.OnTimeSetListener() {
                                            @Override
                                            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                                                String hour = "";
                                                String minutes = "";


                                                // Values 0 to 9 get a leading zero, as %02d would
                                                // give. For example, hour 7 and minute 5 give
                                                // "07:05", while 14 and 30 stay "14:30".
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

                                                endTimeTextValue = (hour + ":" + minutes); // Store it in the variable
                                                // endTimeOb keeps the picked time, so
                                                // fetchIgnitionTime can restore originalDate + " " +
                                                // endTimeOb after a failed or empty lookup.
                                                endTimeOb = endTimeTextValue;
                                                endDateTime.setText(originalDate + " " + endTimeTextValue);
                                                // Online, the ignition lookup runs and calls
                                                // validateEndDateTime itself once it finishes.
                                                // Offline, the ignition note is hidden and the
                                                // picked value is checked at once.
                                                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                    checkNetworkAndFetch(true);

                                                } else {
                                                    dateErrorText.setVisibility(View.GONE);
                                                    validateEndDateTime();
                                                }

                                            }
                                        }, pickedHour, pickedMinute, true);
                                timePickerDialog.show();
                            }
                        }, pickedYear, pickedMonth, pickedDay);
                datePickerDialog.show();
                // Applied right after show(); it still stops later days from being picked. The
                // bound is the moment of the tap, so today is the last day that can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                // getButton returns the buttons only after the dialog has been shown, which is why
                // the button colours are set after show().
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        });

        // Picks the lunch start in 24-hour "HH:mm". A start later than a known end only raises a
        // warning here; submitFinishTask and submitFinishBooking check the pair again.
        lunchStartTimeInput.setOnClickListener(new View.OnClickListener() {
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

                                lunchStartTime = (hour + ":" + minutes); // Store it in the variable
                                lunchStartTimeInput.setText(lunchStartTime);

                                try {

                                    // The comparison needs both times, so it waits until
                                    // lunchEndTime is set. For example, a start of 13:00 with an
                                    // end of 12:30 shows lunch_time_validation, while 13:00 with
                                    // 13:00 passes, because equal times count as valid.
                                    if (!lunchEndTime.equals("")) {
                                        // Both lunch times are parsed with the same pattern, so
                                        // only their relative order matters for isEndNotBeforeStart.
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        Date lunchStartMeters = sdf.parse(lunchStartTime);
                                        Date lunchEndMeters = sdf.parse(lunchEndTime);

                                        // When isEndNotBeforeStart(start, end) returns false, a warning
                                        // toast appears. The chosen time stays in the field and
                                        // nothing is cleared.
                                        if (!isEndNotBeforeStart(lunchStartMeters, lunchEndMeters)) {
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

        // Mirror of the lunch-start picker: it stores lunchEndTime and compares the two only when
        // lunchStartTime is already set.
        lunchEndTimeInput.setOnClickListener(new View.OnClickListener() {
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

                                lunchEndTime = (hour + ":" + minutes); // Store it in the variable
                                lunchEndTimeInput.setText(lunchEndTime);

                                try {

                                    if (!lunchStartTime.equals("")) {

                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        Date lunchStartMeters = sdf.parse(lunchStartTime);
                                        Date lunchEndMeters = sdf.parse(lunchEndTime);

                                        // The start is still the first argument, so an end before
                                        // the start is what fails. For example, a start of 12:00
                                        // and an end of 11:45 raise the toast.
                                        if (!isEndNotBeforeStart(lunchStartMeters, lunchEndMeters)) {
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


        // Slot one has no sequence check and can be retaken at any time. Its photo goes through
        // launchCamera and ImageSaveTask, which reads "Typee" and stores the file at index 0 of
        // imageFiles2.
        btnImageOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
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
                // Exactly one stored entry is required, so slot two can no longer be retaken once
                // slot three is filled. For example, with three entries this tap only shows the
                // sequence toast.
                if (imageFiles2.size() == 1) {
                    SharedPreferences preferences = getSharedPreferences("UserData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("Typee", "ImageTwo");
                    editor.putString("Typee2", "Capture");
                    editor.commit();
                    launchCamera(); // Allow capture
                } else {
                    // The refusal only shows a toast: imageFiles2 and the preferences stay as they
                    // were, and the camera does not open.
                    Toast.makeText(getApplicationContext(), "Please maintain the image capture sequence.", Toast.LENGTH_SHORT).show();
                }
            }
        });

// Set OnClickListener for Image Three
        btnImageThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepted only with exactly two entries stored, that is, after slots one and two
                // have been filled.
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
                // Accepted only with exactly three entries stored, after slots one to three.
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
                // Accepted only with exactly four entries stored. Once slot five is filled the
                // size is 5, so slot five cannot be retaken.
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


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed in this class calls the superclass, which finishes the activity,
                // and then applies the fade animation.
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        // The fetch-location button shows the spinner, hides itself, clears the finish location
        // fields and fetches the location after 2500 ms.
        fetchLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingSpinner.setVisibility(View.VISIBLE);
                fetchLocationButton.setVisibility(View.INVISIBLE);

                // The fields are cleared before the lookup, so when no location can be obtained
                // they stay blank instead of keeping the old values.
                finishLatitude.setText("");
                finishLongitude.setText("");
                currentAddressEdit.setText("");

                // Delay for 2500 milliseconds (2.5 seconds)
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            // The Handler was created on the main thread during the click, so this
                            // runnable also runs there and can write to the views directly.
                            public void run() {
                                // Call updateLocationFields() after 2500 milliseconds delay
                                updateLocationFields();
                            }
                        },
                        2500);
            }
        });

        // Online, every check runs inline here, and a passing form opens a confirmation that leads
        // to submitFinishBooking. Offline, submitForm runs its own checks and saves locally. This
        // inline path does not require a parking odometer, while submitForm does.
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                    // Cleared first, so a repeated tap does not collect the same files twice.
                    extraImageFiles.clear();

                    // Required fields are checked in a fixed order, and only the first empty one
                    // is reported: leaving odometer, shift, drainage line count, images, start
                    // time, then the six equipment fields.
                    if (leavingOdometer.getText().toString().trim().length() == 0) {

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

                        // For example, a reached-location odometer of 1000 and a finish reading of
                        // 1050 pass, while 1000 and 1000 are refused.
                        if (isOdometerBelow(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer(), leavingOdometer.getText().toString())) {

                            // Cleared when the jetting reading is invalid; the confirmation dialog is then not shown
                            String canSubmit = "True";
                            // Set to "Call" when at least one drainage line is filled and to ""
                            // when all four are blank. "" ends the tap without a dialog.
                            String Call;

                            try {
                                // The jetting finish reading is optional. When jettingFinishReading is
                                // blank the jetting comparison is skipped, jettingDiff keeps its
                                // previous value and canSubmit stays "True".
                                if (jettingFinishReading.getText().toString().trim().length() != 0) {

                                    int d1Int;
                                    int d2Int;

                                    // A blank start reading counts as 0:0. A finish reading of 0:5
                                    // then passes, while 0:0 is refused.
                                    if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingStartMeterReading())) {

                                        d1Int = 0;
                                        d2Int = 0;
                                    } else {

                                        // A start reading such as "5:40" splits into 5 and 40.
                                        // Without a colon, parts[1] does not exist, and the catch
                                        // below sets the minutes to 0.
                                        String[] parts = bookingTask.getBookingTaskDetails().get(0).getJettingStartMeterReading().split(":");

                                        // A non-numeric hour throws out to the catch at the end of
                                        // this try, which only prints it, so canSubmit keeps the
                                        // value it had.
                                        d1Int = Integer.parseInt(parts[0]);
                                        try {

                                            d2Int = Integer.parseInt(parts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d2Int = 0; // Set to 0 in case of an error
                                        }
                                    }

                                    // The finish reading must contain ':'. A plain number such as
                                    // "7" is refused in the else branch below, which also clears
                                    // canSubmit.
                                    if (jettingFinishReading.getText().toString().contains(":")) {
                                        // Extract the finish reading from the "hours:minutes" format
                                        String[] parts = jettingFinishReading.getText().toString().trim().split(":");

                                        int d3Int = Integer.parseInt(parts[0]);
                                        int d4Int;
                                        try {

                                            d4Int = Integer.parseInt(parts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d4Int = 0; // Set to 0 in case of an error
                                        }

                                        // Same hour: the finish minutes must be greater. For
                                        // example, 5:10 to 5:35 stores "0:25", while 5:35 to 5:35
                                        // is refused with greter_jetting_meter.
                                        if (d1Int == d3Int) {
                                            // If higher numbers are the same, compare lower numbers
                                            if (d2Int < d4Int) {

                                                jettingDiff = ("0:" + (d4Int - d2Int)); // Store the lower difference
                                            } else {
                                                canSubmit = "";

                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();
                                            }

                                        } else if (d1Int < d3Int) {
                                            // If the first higher number is lower, store the difference of higher and of lower numbers
                                            // (fewer finish minutes borrow an hour: 5:40 to 7:10 gives 1:30)
                                            jettingDiff = (String.valueOf(d3Int - d1Int - (d4Int < d2Int ? 1 : 0)) + ":" + String.valueOf((d4Int - d2Int + 60) % 60));
                                        } else {

                                            // A finish hour below the start hour, such as 6:00
                                            // after a start of 7:00, ends up here.
                                            canSubmit = "";

                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    } else {
                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                getString(R.string.enter_jetting_jump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                        toast.show();
                                        canSubmit = "";
                                    }
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            try {
                                // A blank suction finish reading (suctionFinishReading) skips the suction
                                // comparison entirely. The branch then depends only on whether a
                                // parking odometer was entered.
                                if (suctionFinishReading.getText().toString().trim().length() == 0) {
                                    // With no parking odometer there is no parking comparison; the
                                    // drainage check and the end-time checks follow directly.
                                    if (parkingOdometer.getText().toString().trim().length() == 0) {
                                        Call = "Call";

                                        // At least one of the four drainage diameter fields must
                                        // hold text; which one does not matter.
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

                                            // endMillis is 0 when no end time was picked in this
                                            // session, so there is nothing to compare. The photos
                                            // are gathered and the confirmation is offered without
                                            // the time check, and the return below ends the tap.
                                            if (endMillis == 0) {
                                                for (int i = 0; i < imageFiles.size(); i++) {
                                                    // Each entry whose path string sorts before
                                                    // ServerUrls.secondaryUrl is added to
                                                    // extraImageFiles; these are the files later sent as
                                                    // TaskImages.
                                                    if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                                                        extraImageFiles.add(imageFiles.get(i));
                                                    }
                                                }

                                                // canSubmit is "" only when a jetting check has
                                                // already shown its toast, so the tap ends here
                                                // without another message.
                                                if (canSubmit.equals("")) {

                                                    return;
                                                } else {

                                                    // The network is checked again because the dialog
                                                    // leads only to an online submission. If the network
                                                    // dropped during the tap, nothing is shown.
                                                    if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {

                                                        final Dialog dialog = new Dialog(GU_Edit_EndTaskFormActivity.this);
                                                        dialog.setContentView(R.layout.common_dialog);
                                                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        // Not cancelable: the back key does not close it, so
                                                        // only Yes or No dismisses it.
                                                        dialog.setCancelable(false);
                                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                        dialog.show();

                                                        TextView txtLable = dialog.findViewById(R.id.txtLable);
                                                        TextView tvmessage = dialog.findViewById(R.id.tvMessage);
                                                        TextView tvno = dialog.findViewById(R.id.txtNo);
                                                        TextView tvyes = dialog.findViewById(R.id.tvOk);

                                                        txtLable.setText(getString(R.string.finish));
                                                        tvmessage.setText(getString(R.string.sure_update));

                                                        // Confirming dismisses the dialog first and then
                                                        // calls submitIfNetworkAvailable(true).
                                                        tvyes.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                                dialog.dismiss();

                                                                submitIfNetworkAvailable(true);
                                                            }
                                                        });

                                                        // No only closes the dialog. extraImageFiles keeps
                                                        // its entries until the next submit tap clears it.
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

                                            // An end equal to or after the start passes, and an
                                            // earlier end shows select_valid_date_time. For
                                            // example, a start of 10:00 and an end of 09:30 on the
                                            // same day are refused.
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

                                                                submitIfNetworkAvailable(true);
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

                                        // With a parking odometer entered, it must be strictly
                                        // greater than the finish odometer in leavingOdometer. For
                                        // example, 1200 then 1250 passes, while 1250 then 1250 is
                                        // refused. Both fields must parse as int.
                                        if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

                                            // Reached only when the parking odometer exceeds the
                                            // finish odometer. The rest of this branch repeats the
                                            // drainage and end-time steps of the blank-parking
                                            // branch.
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

                                                // Same case as above: with no end picked, the
                                                // confirmation opens without the time comparison.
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

                                                                    submitIfNetworkAvailable(true);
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

                                                                    submitIfNetworkAvailable(true);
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
                                            // A parking odometer that is not above the finish
                                            // odometer, such as 1250 after 1250, ends here with
                                            // greter_meter.
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }

                                    }

                                } else {

                                    // Suction reading filled: the start reading comes from the
                                    // task detail and is parsed as the jetting one is, and the
                                    // finish reading must contain ':'.
                                    int d1Int;
                                    int d2Int;

                                    // A blank suction start reading counts as 0:0, the same as for
                                    // jetting.
                                    if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading())) {
                                        d1Int = 0;
                                        d2Int = 0;
                                    } else {
                                        String startTime = bookingTask.getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading();

                                        // Split the start reading by ":"
                                        String[] startParts = startTime.split(":");

                                        d1Int = Integer.parseInt(startParts[0]);
                                        try {
                                            d2Int = Integer.parseInt(startParts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d2Int = 0; // Set to 0 in case of an error
                                        }

                                    }

                                    if (suctionFinishReading.getText().toString().contains(":")) {
                                        // Split the finish reading by ":"
                                        String[] endParts = suctionFinishReading.getText().toString().trim().split(":");

                                        int d3Int = Integer.parseInt(endParts[0]);
                                        int d4Int;
                                        try {

                                            d4Int = Integer.parseInt(endParts[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            d4Int = 0; // Set to 0 in case of an error
                                        }

                                        // Same hour: the finish minutes must be greater. For
                                        // example, 3:15 to 3:50 stores "0:35", while 3:50 to 3:20
                                        // is refused.
                                        if (d1Int == d3Int) {

                                            // If higher numbers are the same, compare lower numbers
                                            if (d2Int < d4Int) {

                                                // Calculate the difference between start and finish reading
                                                suctionDiff = ("0:" + (d4Int - d2Int));

                                                // After the suction check passes, the flow is the
                                                // same as for a blank suctionFinishReading: drainage check, then
                                                // the end-time checks, then the dialog.
                                                if (parkingOdometer.getText().toString().trim().length() == 0) {
                                                    // In this same-hour branch, every later failure,
                                                    // whether blank drainage lines or an end before the
                                                    // start, shows greter_suction_meter.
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

                                                        // No end picked: the confirmation opens after the
                                                        // photos are gathered, as in the blank-suction
                                                        // branch.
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

                                                                            submitIfNetworkAvailable(true);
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

                                                                            submitIfNetworkAvailable(true);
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

                                                                                submitIfNetworkAvailable(true);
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

                                                                                submitIfNetworkAvailable(true);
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

                                                                                    submitIfNetworkAvailable(true);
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

                                                                                    submitIfNetworkAvailable(true);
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

                                                            // Parking filled in the same-hour case: it must
                                                            // exceed the finish odometer, and a failure here, or
                                                            // in the drainage and time steps below, shows
                                                            // greter_suction_meter.
                                                            if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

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

                                                                                        submitIfNetworkAvailable(true);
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

                                                                                        submitIfNetworkAvailable(true);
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
                                                // Same hour with finish minutes not above the start
                                                // minutes, such as 3:50 to 3:20, ends here.
                                                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                        getString(R.string.greter_suction_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                toast.show();
                                            }

                                        } else if (d1Int < d3Int) {
                                            // If the first higher number is lower, store the difference of higher and of lower numbers
                                            // (fewer finish minutes borrow an hour: 5:40 to 7:10 gives 1:30)
                                            suctionDiff = (String.valueOf(d3Int - d1Int - (d4Int < d2Int ? 1 : 0)) + ":" + String.valueOf((d4Int - d2Int + 60) % 60));

                                            // In this branch the later steps show their own
                                            // messages: enter_drainage for blank drainage lines
                                            // and select_valid_date_time for an end before the
                                            // start.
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

                                                                        submitIfNetworkAvailable(true);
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

                                                                        submitIfNetworkAvailable(true);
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

                                                                            submitIfNetworkAvailable(true);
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

                                                                            submitIfNetworkAvailable(true);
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
                                                    // the finish odometer in leavingOdometer.
                                                    if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {

                                                        // This branch sets Call in both arms, so it does not
                                                        // depend on an earlier value.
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

                                                                                submitIfNetworkAvailable(true);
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

                                                                                submitIfNetworkAvailable(true);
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
                                                        // Parking not above the finish odometer, for example
                                                        // 1300 after 1300, shows greter_meter.
                                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                                getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                                        toast.show();
                                                    }
                                                }
                                            }

                                        } else {

                                            // A finish hour below the start hour, such as 2:00
                                            // after 3:00, is refused with greter_meter.
                                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                            toast.show();
                                        }
                                    } else {
                                        // A suction finish reading without ':' is refused here.
                                        Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                                getString(R.string.enter_suction_pump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                                        toast.show();
                                    }
                                }
                            } catch (Exception e) {

                                // A non-integer odometer in a parking comparison, or an unparsable
                                // meter hour, lands here; the exception is printed and no toast
                                // appears.
                                e.printStackTrace();
                            }

                        } else {
                            // Reached when the finish odometer is not strictly greater than the
                            // reached-location odometer.
                            // Also when either of them is not a whole number.
                            Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                                    getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true);
                            toast.show();
                        }
                    }
                } else {

                    // Offline, submitForm checks and saves the form locally. It reads
                    // selectedItem, which only the offline branch of populateFields sets.
                    submitForm();

                }
            }
        });

        // Runs after all listeners are attached, and picks the online or offline source from the
        // network state at this moment.
        populateFields();

        // When all five permissions are already granted, nothing is requested, so no location
        // lookup runs when the screen opens.
        if (!EasyPermissions.hasPermissions(this, permissions)) {

            // Request code 1 (102 opens camera two) fetches the location. The string is the rationale text
            // EasyPermissions shows when a rationale is needed.
            EasyPermissions.requestPermissions(this, "Please allow app", 1, permissions);
        }

    }


    File imageFile;
    /**
     * The Date objects parsed by validateEndDateTime, from which startMillis and endMillis are
     * taken.
     */
    Date startDate, endDate1;
    String shiftLunchStart = "", shiftLunchEnd = "";
    /**
     * endTimeOb is the picked end time, kept for restoring. startDateTimeText and endDateTimeText
     * are the texts that validateEndDateTime last parsed.
     */
    String endTimeOb, startDateTimeText, endDateTimeText, shiftLunchStartTime, shiftLunchEndTime;
    /**
     * The offline task detail parsed from the "Data2" extra in populateFields; it stays null
     * online. submitForm and submitFinishTask read its odometer, its start meter readings and its
     * ids.
     */
    BookingTaskDetail selectedItem;

    /**
     * Parses endDateTime into endMillis and compares it with startMillis, showing
     * select_valid_date_time when the end is earlier. It is called after every end pick, directly
     * offline and from each outcome of fetchIgnitionTime online. An end equal to or after the
     * start returns without a message.
     */
    void validateEndDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        endDateTimeText = endDateTime.getText().toString().trim();
        Log.d("TAG_zzzzz", endDateTimeText);
        try {
            // When the end text does not parse, the outer catch prints the error and endMillis
            // keeps its previous value, which is 0 on the first pick.
            endDate1 = sdf.parse(endDateTimeText);
            endMillis = endDate1.getTime();

            Log.d("TAG_Bbbb", String.valueOf(endMillis));
            // startMillis also marks whether the start has been read. While it is 0, the
            // start is parsed from startDateTime. Once it holds a value, later edits to
            // startDateTime are not read again here. If the start text does not parse, it stays 0
            // and any parsed end after the epoch passes the check.
            if (startMillis == 0) {
                startDateTimeText = startDateTime.getText().toString().trim();
                Log.d("TAG_kkkkk", startDateTimeText);
                try {
                    startDate = sdf.parse(startDateTimeText);
                    startMillis = startDate.getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On this first read the start is compared at once. For example, a start of 10:00
                // and an end of 09:30 on the same day show the toast, while 10:00 and 10:00 return
                // quietly.
                if (startMillis <= endMillis) {
                    return;
                }
                Toast toast = CustomToast.makeCustomToast(getApplicationContext(),
                        getString(R.string.select_valid_date_time), Toast.LENGTH_LONG,
                        CustomToast.defaultStyle, true);
                toast.show();
            } else if (startMillis <= endMillis) {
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
     * Removes the photo at position t from imageFiles, imageNames, bookingIds and bookingNos, then
     * rebinds the list with a TaskPhotoPickerAdapter. t must be a valid index in all four lists;
     * the offline fill and offline captures keep them the same length. imageIds is left unchanged.
     */
    public void removeAttachment(int t) {
        imageFiles.remove(t);
        imageNames.remove(t);
        bookingIds.remove(t);
        bookingNos.remove(t);

        if (imageFiles == null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            finishImagesRecycler.setLayoutManager(layoutManager);
            finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
            finishImagesRecycler.setAdapter(null);
        } else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            finishImagesRecycler.setLayoutManager(layoutManager);
            finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
            // A new adapter is built over the same lists, so the list redraws from their current
            // contents.
            TaskPhotoPickerAdapter adapters = new TaskPhotoPickerAdapter(this, imageFiles, imageNames, bookingIds, bookingNos, "Finish");
            finishImagesRecycler.setAdapter(adapters);
        }
    }

    /**
     * Asks a public time service for the current Asia/Kolkata time and stores its "datetime"
     * string in dateTime. Any failure, whether in the request or in reading the field, falls back
     * to AppUtils.getCurrentDateTime. The method returns at once, and dateTime changes only when
     * the reply arrives.
     */
    void fetchServerTime() {
        KeyFactory.createGetRequest("http://worldtimeapi.org/api/timezone/Asia/Kolkata")
                .setTag("test")
                .setPriority(RequestPriority.IMMEDIATE)
                .build()
                .getAsJsonObject(new JsonObjectListener() {
                    @Override
                    public void onError(final ApiError error) {
                        dateTime = AppUtils.getCurrentDateTime();
                        Log.d("Data", error + "");
                    }

                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            dateTime = response.getString("datetime");

                        } catch (Exception e) {
                            dateTime = AppUtils.getCurrentDateTime();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the server for the ignition-off time of the task's vehicle near the picked end time. A
     * "success" reply replaces the end text with the returned time and shows dateErrorText; any
     * other outcome puts the picked text back. Every path ends with validateEndDateTime and
     * dismisses the progress shown at the start.
     */
    void fetchIgnitionTime() {
        AppUtils.showProgress(GU_Edit_EndTaskFormActivity.this);
        try {
            SimpleDateFormat dbInputFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            // The parse below appends ":00" for the seconds, so a picked "14:07" is read as
            // 14:07:00. Text that does not fit the pattern throws into the outer catch.
            String dateEndTime = endDateTime.getText().toString();

            // Parse the formatted date string
            Date parsedDate = dbInputFormat.parse(dateEndTime + ":00");

            // Get the formatted date string
            SimpleDateFormat dbOutputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Re-rendered year first for the request: day 05, month 03 and 14:07 become the year
            // followed by "-03-05 14:07:00".
            String inputDate = dbOutputFormat.format(parsedDate);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ignitionStatus", "off");
            jsonObject.put("dateTime", inputDate);
            jsonObject.put("deviceName", bookingTask.getBookingTaskDetails().get(0).getVehicleNo());
            jsonObject.put("toleranceTime", "60");

            KeyFactory.createPostRequest(ServerUrls.tertiaryUrl)
                    .setBody(jsonObject)
                    .setTag("test")
                    .setPriority(RequestPriority.MEDIUM)
                    .build()
                    .getAsJsonArray(new JsonArrayListener() {
                        @Override
                        public void onError(final ApiError error) {
                            AppUtils.dismissProgress();
                            dateErrorText.setVisibility(View.GONE);
                            // A failed request puts the picked date and time back, so the field
                            // keeps the value the user chose.
                            endDateTime.setText(originalDate + " " + endTimeOb);
                            validateEndDateTime();
                            Log.d("error", error.toString());
                        }

                        @Override
                        public void onResponse(final JSONArray response) {
                            try {
                                // Only the first object of the reply array is read. Its "msg" must
                                // be exactly "success", and its "time" must follow "yyyy-MM-dd
                                // HH:mm:ss". For example, a time of 14:02:40 is shown as "14:02"
                                // after the day, month and year, with the seconds dropped.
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
                                    // No match: the picked value is restored and the toast tells
                                    // the user that no ignition time was found.
                                    endDateTime.setText(originalDate + " " + endTimeOb);
                                }
                                validateEndDateTime();
                            } catch (JSONException | ParseException e) {
                                // A reply without a readable time (an empty array, no "msg", another
                                // time format) is handled as a failed request.
                                e.printStackTrace();
                                dateErrorText.setVisibility(View.GONE);
                                endDateTime.setText(originalDate + " " + endTimeOb);
                                validateEndDateTime();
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

    /**
     * Needs an active network that reports itself both available and connected. Otherwise only a
     * toast appears, and the end text stays as picked without being validated.
     */
    void checkNetworkAndFetch(boolean needToToast) {
        // Requests the ignition-off time only while a network connection is up
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            fetchIgnitionTime();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the saved finish values into the form, turning each blank value into "". Online, the
     * values come from the first detail of bookingTask and the images from its Finish image
     * details. Offline, they come from the "Data2" extra and the local database. shift,
     * lunchStartTime and lunchEndTime are set together with their views, because the submit checks
     * read those fields.
     */
    void populateFields() {
        // The source is chosen once, from the network state at the time of this call.
        boolean isOnline = AppUtils.isNetworkAvailable(this);
        // Any exception, such as a task with no details, stops the filling at that point; fields
        // that were already set keep their values.
        try {
            if (isOnline) {
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationOdometer())) {
                    leavingOdometer.setText("");

                } else {
                    leavingOdometer.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationOdometer());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingOdometer())) {
                    parkingOdometer.setText("");

                } else {
                    parkingOdometer.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingOdometer());

                }
                // The finish meter readings are shown as stored and are checked again on submit
                // against the start readings of the same detail.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingFinishMeterReading())) {
                    jettingFinishReading.setText("");

                } else {
                    jettingFinishReading.setText(bookingTask.getBookingTaskDetails().get(0).getJettingFinishMeterReading());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionPumpFinishMeterReading())) {
                    suctionFinishReading.setText("");

                } else {
                    suctionFinishReading.setText(bookingTask.getBookingTaskDetails().get(0).getSuctionPumpFinishMeterReading());

                }
                // The four drainage diameter fields. At least one of them must be non-empty when
                // the form is submitted.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine150to300mmDiaMeter())) {
                    drainageLine1.setText("");

                } else {
                    drainageLine1.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine150to300mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine301to600mmDiaMeter())) {
                    drainageLine2.setText("");

                } else {
                    drainageLine2.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine301to600mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine601to900mmDiaMeter())) {
                    drainageLine3.setText("");

                } else {
                    drainageLine3.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine601to900mmDiaMeter());

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDrainageLine901to1200mmDiaMeter())) {
                    drainageLine4.setText("");

                } else {
                    drainageLine4.setText(bookingTask.getBookingTaskDetails().get(0).getDrainageLine901to1200mmDiaMeter());

                }
                // shiftDropdown is set only when a shift exists. With no shift it keeps whatever
                // text it already had, while shift and shiftType are cleared.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getShift())) {
                    shiftType.setText("");
                    shift = "";

                } else {
                    shiftType.setText(bookingTask.getBookingTaskDetails().get(0).getShift());
                    shift = bookingTask.getBookingTaskDetails().get(0).getShift();
                    shiftDropdown.setText(bookingTask.getBookingTaskDetails().get(0).getShift());

                }
                // The drainage line count is required on submit, so a task saved without one has
                // to be completed before it can be sent.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getTotalNoOfDranageLine())) {
                    drainageLineCount.setText("");

                } else {
                    drainageLineCount.setText(bookingTask.getBookingTaskDetails().get(0).getTotalNoOfDranageLine());

                }
                // validateEndDateTime later reads startDateTime as the start and endDateTime as the
                // end, so these values must follow dd-MM-yyyy HH:mm for that check to apply.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationTime())) {
                    startDateTime.setText("");
                } else {
                    startDateTime.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReturnLocationTime());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingTime())) {
                    endDateTime.setText("");
                } else {
                    endDateTime.setText(bookingTask.getBookingTaskDetails().get(0).getVehicleReachedParkingTime());
                }
                // The saved finish location stays unless the user fetches a new one, or unless a
                // location-permission grant runs updateLocationFields.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLatitude())) {
                    finishLatitude.setText("");
                } else {
                    finishLatitude.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLatitude());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLongitude())) {
                    finishLongitude.setText("");
                } else {
                    finishLongitude.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishLongitude());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishAddress())) {
                    currentAddressEdit.setText("");
                } else {
                    currentAddressEdit.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishAddress());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingSystem())) {
                    jettingSystem.setText("");
                } else {
                    jettingSystem.setText(bookingTask.getBookingTaskDetails().get(0).getJettingSystem());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionSystem())) {
                    suctionSystem.setText("");
                } else {
                    suctionSystem.setText(bookingTask.getBookingTaskDetails().get(0).getSuctionSystem());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getSuctionHose5Diameter3MeterLong())) {
                    suctionHose.setText("");
                } else {
                    suctionHose.setText(bookingTask.getBookingTaskDetails().get(0).getSuctionHose5Diameter3MeterLong());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingHose32Diameter120MeterLong())) {
                    jettingHose.setText("");
                } else {
                    jettingHose.setText(bookingTask.getBookingTaskDetails().get(0).getJettingHose32Diameter120MeterLong());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getJettingNozzleDeChockingNozzle())) {
                    jettingNozzle.setText("");
                } else {
                    jettingNozzle.setText(bookingTask.getBookingTaskDetails().get(0).getJettingNozzleDeChockingNozzle());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getDeSiltingNozzleFlatNozzle())) {
                    deSiltingNozzle.setText("");
                } else {
                    deSiltingNozzle.setText(bookingTask.getBookingTaskDetails().get(0).getDeSiltingNozzleFlatNozzle());
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBalanceNozzleBombNozzle())) {
                    balanceNozzle.setText("");
                } else {
                    balanceNozzle.setText(bookingTask.getBookingTaskDetails().get(0).getBalanceNozzleBombNozzle());
                }
                // The clean machine hole count is sent as NoOfCleanMachineHole online and stored
                // offline; it is not checked on submit.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getNoOfCleanMachineHole())) {
                    cleanMachineHoleEdit.setText("");
                } else {
                    cleanMachineHoleEdit.setText(bookingTask.getBookingTaskDetails().get(0).getNoOfCleanMachineHole());
                }
                // Only images typed "Finish" are listed. Each one becomes
                // File(ServerUrls.secondaryUrl + stored name), with its image id, booking id and
                // number at the same position; imageNames stays empty online.
                if (bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail() != null) {
                    for (int i = 0; i < bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().size(); i++) {
                        if (bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImageType().equals("Finish")) {
                            imageFiles.add(new File(ServerUrls.secondaryUrl + bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImage()));
                            imageIds.add(String.valueOf(bookingTask.getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getBookingImageDetailId()));
                            bookingIds.add(bookingTask.getBookingId());
                            bookingNos.add(bookingTask.getBookingNo());
                        }
                    }
                    // The adapter is set only when the task has an image list; otherwise the
                    // recycler is left without an adapter.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    finishImagesRecycler.setLayoutManager(layoutManager);
                    finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    TaskPhotoAdapter adapters = new TaskPhotoAdapter(this, imageFiles, imageIds, bookingIds, bookingNos, "Finish");
                    finishImagesRecycler.setAdapter(adapters);

                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getBookingFinishRemarks())) {
                    remarksInput.setText("");
                } else {
                    remarksInput.setText(bookingTask.getBookingTaskDetails().get(0).getBookingFinishRemarks());
                }
                // lunchStartTime is set from the same saved value as the view, so a submit that
                // never touches the picker still checks and sends it.
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getLunchStartTime())) {
                    lunchStartTimeInput.setText("");
                    lunchStartTime = "";
                } else {
                    lunchStartTimeInput.setText(bookingTask.getBookingTaskDetails().get(0).getLunchStartTime());
                    lunchStartTime = bookingTask.getBookingTaskDetails().get(0).getLunchStartTime();
                }
                if (TextUtils.isEmpty(bookingTask.getBookingTaskDetails().get(0).getLunchEndTime())) {
                    lunchEndTimeInput.setText("");
                    lunchEndTime = "";
                } else {
                    lunchEndTimeInput.setText(bookingTask.getBookingTaskDetails().get(0).getLunchEndTime());
                    lunchEndTime = bookingTask.getBookingTaskDetails().get(0).getLunchEndTime();
                }

            } else {
                // selectedItem is assigned only here, from the "Data2" extra, and the offline
                // submit reads it.
                selectedItem = new Gson().fromJson(getIntent().getStringExtra("Data2"), BookingTaskDetail.class);

                if (TextUtils.isEmpty(selectedItem.getVehicleReturnLocationOdometer())) {
                    leavingOdometer.setText("");

                } else {
                    leavingOdometer.setText(selectedItem.getVehicleReturnLocationOdometer());

                }
                if (TextUtils.isEmpty(selectedItem.getVehicleReachedParkingOdometer())) {
                    parkingOdometer.setText("");

                } else {
                    parkingOdometer.setText(selectedItem.getVehicleReachedParkingOdometer());

                }
                if (TextUtils.isEmpty(selectedItem.getJettingFinishMeterReading())) {
                    jettingFinishReading.setText("");

                } else {
                    jettingFinishReading.setText(selectedItem.getJettingFinishMeterReading());

                }
                if (TextUtils.isEmpty(selectedItem.getSuctionPumpFinishMeterReading())) {
                    suctionFinishReading.setText("");

                } else {
                    suctionFinishReading.setText(selectedItem.getSuctionPumpFinishMeterReading());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine150to300mmDiaMeter())) {
                    drainageLine1.setText("");

                } else {
                    drainageLine1.setText(selectedItem.getDrainageLine150to300mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine301to600mmDiaMeter())) {
                    drainageLine2.setText("");

                } else {
                    drainageLine2.setText(selectedItem.getDrainageLine301to600mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine601to900mmDiaMeter())) {
                    drainageLine3.setText("");

                } else {
                    drainageLine3.setText(selectedItem.getDrainageLine601to900mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getDrainageLine901to1200mmDiaMeter())) {
                    drainageLine4.setText("");

                } else {
                    drainageLine4.setText(selectedItem.getDrainageLine901to1200mmDiaMeter());

                }
                if (TextUtils.isEmpty(selectedItem.getShift())) {
                    shiftType.setText("");
                    shift = "";

                } else {
                    shiftType.setText(selectedItem.getShift());
                    shift = selectedItem.getShift();
                    shiftDropdown.setText(selectedItem.getShift());

                }
                if (TextUtils.isEmpty(selectedItem.getTotalNoOfDranageLine())) {
                    drainageLineCount.setText("");

                } else {
                    drainageLineCount.setText(selectedItem.getTotalNoOfDranageLine());

                }
                if (TextUtils.isEmpty(selectedItem.getVehicleReturnLocationTime())) {
                    startDateTime.setText("");
                } else {
                    startDateTime.setText(selectedItem.getVehicleReturnLocationTime());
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
                    finishLongitude.setText("");
                } else {
                    finishLongitude.setText(selectedItem.getBookingFinishLongitude());
                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishAddress())) {
                    currentAddressEdit.setText("");
                } else {
                    currentAddressEdit.setText(selectedItem.getBookingFinishAddress());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingSystem())) {
                    jettingSystem.setText("");
                } else {
                    jettingSystem.setText(selectedItem.getJettingSystem());
                }
                if (TextUtils.isEmpty(selectedItem.getSuctionSystem())) {
                    suctionSystem.setText("");
                } else {
                    suctionSystem.setText(selectedItem.getSuctionSystem());
                }
                if (TextUtils.isEmpty(selectedItem.getSuctionHose5Diameter3MeterLong())) {
                    suctionHose.setText("");
                } else {
                    suctionHose.setText(selectedItem.getSuctionHose5Diameter3MeterLong());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingHose32Diameter120MeterLong())) {
                    jettingHose.setText("");
                } else {
                    jettingHose.setText(selectedItem.getJettingHose32Diameter120MeterLong());
                }
                if (TextUtils.isEmpty(selectedItem.getJettingNozzleDeChockingNozzle())) {
                    jettingNozzle.setText("");
                } else {
                    jettingNozzle.setText(selectedItem.getJettingNozzleDeChockingNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getDeSiltingNozzleFlatNozzle())) {
                    deSiltingNozzle.setText("");
                } else {
                    deSiltingNozzle.setText(selectedItem.getDeSiltingNozzleFlatNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getBalanceNozzleBombNozzle())) {
                    balanceNozzle.setText("");
                } else {
                    balanceNozzle.setText(selectedItem.getBalanceNozzleBombNozzle());
                }
                if (TextUtils.isEmpty(selectedItem.getNoOfCleanMachineHole())) {
                    cleanMachineHoleEdit.setText("");
                } else {
                    cleanMachineHoleEdit.setText(selectedItem.getNoOfCleanMachineHole());
                }
                ArrayList<String> imageToUpload = new ArrayList<>();
                ArrayList<String> imagesToUpload = new ArrayList<>();
                // The stored paths and ids of this booking's Finish images. The two lists are read
                // with the same index, so they are expected to have the same length.
                ArrayList<String> imagePaths = dbHelper.getBookingImagePaths(String.valueOf(selectedItem.getBookingId()), "Finish");
                ArrayList<String> storedImageNames = dbHelper.getBookingImageIds(String.valueOf(selectedItem.getBookingId()), "Finish");

                // A null path list leaves the recycler without an adapter, and the image lists
                // stay empty.
                if (imagePaths == null) {
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    finishImagesRecycler.setLayoutManager(layoutManager);
                    finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    finishImagesRecycler.setAdapter(null);

                } else {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        imageFiles.add(new File(imagePaths.get(i)));
                        imageNames.add(storedImageNames.get(i));
                        bookingIds.add(String.valueOf(selectedItem.getBookingId()));
                        // The booking number comes from bookingTask, the task parsed from "Data".
                        bookingNos.add(bookingTask.getBookingNo());

                    }
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    finishImagesRecycler.setLayoutManager(layoutManager);
                    finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                    // Offline, the list uses TaskPhotoPickerAdapter over imageNames, the same
                    // adapter that removeAttachment rebuilds.
                    TaskPhotoPickerAdapter adapters = new TaskPhotoPickerAdapter(this, imageFiles, imageNames, bookingIds, bookingNos, "Finish");
                    finishImagesRecycler.setAdapter(adapters);

                }
                if (TextUtils.isEmpty(selectedItem.getBookingFinishRemarks())) {
                    remarksInput.setText("");
                } else {
                    remarksInput.setText(selectedItem.getBookingFinishRemarks());
                }
                if (TextUtils.isEmpty(selectedItem.getLunchStartTime())) {
                    lunchStartTimeInput.setText("");
                    lunchStartTime = "";
                } else {
                    lunchStartTimeInput.setText(selectedItem.getLunchStartTime());
                    lunchStartTime = selectedItem.getLunchStartTime();
                }
                if (TextUtils.isEmpty(selectedItem.getLunchEndTime())) {
                    lunchEndTimeInput.setText("");
                    lunchEndTime = "";
                } else {
                    lunchEndTimeInput.setText(selectedItem.getLunchEndTime());
                    lunchEndTime = selectedItem.getLunchEndTime();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    String statusText = "";


    String shiftId;


    /**
     * Offline counterpart of the submit tap. It runs the required-field checks, with the parking
     * odometer also required, then compares the meter readings and odometers against selectedItem,
     * returning on the first failure. A passing form goes to submitFinishTask when there is still
     * no network.
     */
    void submitForm() {

        // Becomes "" when the jetting check fails; the later steps then stop without opening
        // anything.
        String isEnd = "True";
        // Cleared so that only the files selected by this call are saved.
        extraImageFiles.clear();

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

        } else if (startDateTime.getText().toString().trim().length() == 0) {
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


        } else if (isOdometerBelow(selectedItem.getVehicleReachedLocationOdometer(), leavingOdometer.getText().toString())) {


            // The reached-location odometer compared just above comes from selectedItem, the
            // offline detail, instead of bookingTask.
            try {
                if (jettingFinishReading.getText().toString().trim().length() != 0) {

                    // A blank start reading is replaced by "0:0", which gives hour 0 and minute 0.
                    String jetTime = selectedItem.getJettingStartMeterReading();
                    if (TextUtils.isEmpty(jetTime))
                        jetTime = "0:0";

                    String jet = jetTime.split(":")[0];

                    int hourS = Integer.parseInt(jet);
                    int minuteS = 0;

                    try {
                        // A reading without minutes, such as "4", throws here, and the minutes
                        // stay 0.
                        minuteS = Integer.parseInt(jetTime.split(":")[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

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

                        // In the same hour the finish minutes must be greater. For example, 2:10
                        // to 2:40 gives "0:30", while 2:40 to 2:40 is refused.
                        if (hourS == hourEnd) {

                            if (minuteEnd > minuteS)
                                jettingDiff = "0:" + String.valueOf(minuteEnd - minuteS);
                            else {
                                isEnd = "";
                                CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            }

                        } else if (hourS < hourEnd) {

                            // Fewer finish minutes borrow an hour. For example, start 2:10 and
                            // finish 4:30 give "2:20", start 2:50 and finish 4:10 give "1:20".
                            jettingDiff = String.valueOf((hourEnd - hourS - (minuteEnd < minuteS ? 1 : 0))) + ":" + String.valueOf((minuteEnd - minuteS + 60) % 60);

                        } else {
                            isEnd = "";
                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_jetting_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        }

                    } else {
                        // A jetting finish reading without ':' is refused here with its own
                        // message.
                        isEnd = "";
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.enter_jetting_jump_finish_meter_reading), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // within the same hour the later checks report the suction meter message
                boolean sameSuctionHour = false;
                // The suction check returns at once on any failure, whereas the jetting check only
                // clears isEnd.
                if (suctionFinishReading.getText().toString().trim().length() != 0) {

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
                            suctionDiff = String.valueOf((hourEnd - hourS - (minuteEnd < minuteS ? 1 : 0))) + ":" + String.valueOf((minuteEnd - minuteS + 60) % 60);
                        else {
                            // A finish hour below the start hour shows greter_meter here.
                            CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                            return;
                        }
                    }

                    // Reached with a valid suction reading: the parking odometer must exceed the
                    // finish odometer, so 1200 followed by 1250 passes.
                    if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {
                    } else {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(sameSuctionHour ? R.string.greter_suction_meter : R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        return;
                    }
                } else {
                    // With no suction reading, only the odometer order is checked. A non-integer
                    // value throws into the catch, which prints it without showing a toast.
                    if (Integer.parseInt(leavingOdometer.getText().toString()) < Integer.parseInt(parkingOdometer.getText().toString())) {
                    } else {
                        CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.greter_meter), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                        return;
                    }
                }

                // When all four drainage lines are blank, the submission ends here.
                if (drainageLine1.getText().toString().trim().length() == 0 && drainageLine2.getText().toString().trim().length() == 0 && drainageLine3.getText().toString().trim().length() == 0 && drainageLine4.getText().toString().trim().length() == 0) {
                    CustomToast.makeCustomToast(getApplicationContext(), getString(sameSuctionHour ? R.string.greter_suction_meter : R.string.enter_drainage), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                    return;
                }

                // An endMillis of 0, meaning no end was picked, skips the time comparison;
                // otherwise the end must not come before the start.
                if (endMillis == 0) {

                    // collect the images whose path sorts before the server URL
                    for (int i = 0; i < imageFiles.size(); i++) {

                        if (imageFiles.get(i).toString().compareTo(ServerUrls.secondaryUrl) < 0)
                            extraImageFiles.add(imageFiles.get(i));
                    }

                    // The else below belongs to the inner network check, so submitFinishTask runs
                    // only when isEnd is set and there is no network. With isEnd "" nothing
                    // happens.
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
                                    // Confirming dismisses the dialog and submits when a network
                                    // is available.
                                    submitIfNetworkAvailable(true);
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
                                    submitIfNetworkAvailable(true);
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
    /**
     * The path of the file created for the latest launchCamera capture. onActivityResult hands it
     * to ImageSaveTask for request code 1002. Being static, it is shared by every instance of this
     * class.
     */
    public static String currentPhotoPath ="no image selected";

    /**
     * Opens the camera with request code 1002 and asks it to write the full-size photo into a new
     * file from AppUtils.createImageFile. When no camera app is found, or the file cannot be
     * created, nothing opens.
     */
    void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = AppUtils.createImageFile(this);
                    currentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }

                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider"; otherwise getUriForFile throws and the catch below prints
                // it.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Started with startActivityForResult, so the result arrives in onActivityResult
                // and not in one of the registered launchers.
                startActivityForResult(takePictureIntent, 1002);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * Final offline step. It checks the lunch times, then asks for confirmation; on Yes it
     * rewrites this booking's Finish images and finish row in the local database and marks the
     * booking "Finished". A lunch end before the start shows a toast and opens no dialog.
     */
    void submitFinishTask() {
        try {

            String lunchTimesValid = "True";
            // A missing start clears both lunch times, and so does a missing end in the last
            // branch, so a single lunch time is never saved.
            if (lunchStartTime.equals("")) {
                lunchTimesValid = "True";
                lunchStartTime = "";
                lunchEndTime = "";
            }else if(!lunchEndTime.equals("")){
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date StartTime = sdf.parse(lunchStartTime);
                Date EndTime = sdf.parse(lunchEndTime);
                if (isEndNotBeforeStart(StartTime, EndTime)){
                    lunchTimesValid = "True";
                }else{
                    lunchTimesValid = "False";
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.lunch_time_validation), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                }
            }else{
                lunchTimesValid = "True";
                lunchStartTime = "";
                lunchEndTime = "";
            }

            if (lunchTimesValid.equals("True")) {


                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                final TextView title = dialog.findViewById(R.id.txtLable);
                final TextView message = dialog.findViewById(R.id.tvMessage);
                final TextView no = dialog.findViewById(R.id.txtNo);
                final TextView yes = dialog.findViewById(R.id.tvOk);

                title.setText(getString(R.string.finish));
                message.setText(getString(R.string.sure_update));

                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Called with this booking's id and the "Finish" type before the inserts
                        // below, which then add one row for each entry of extraImageFiles.
                        dbHelper.deleteBookingImages(String.valueOf(selectedItem.getBookingId()), "Finish");

                        for (int i = 0; i < extraImageFiles.size(); i++) {
                            String datetime = AppUtils.getCurrentIsoDate();
                            // Each row gets the booking and detail ids, the type "Finish", the
                            // file path, the fixed values "1" and "0", and the current ISO time in
                            // both date arguments.
                            dbHelper.insertBookingImage(selectedItem.getBookingId().toString(), selectedItem.getBookingTaskDetailId().toString(), "Finish", String.valueOf(extraImageFiles.get(i)), "1", "0", datetime, datetime);
                        }

                        String lunchstart = "";
                        if (!lunchStartTime.equals("")) {
                            // A lunch time is joined to AppUtils.getCurrentDate(), so a stored
                            // lunch of "13:00" carries the date of the submission.
                            lunchstart = AppUtils.getCurrentDate() + " " + lunchStartTime;
                        }
                        String lunchend = "";
                        if (!lunchEndTime.equals("")) {
                            lunchend = AppUtils.getCurrentDate() + " " + lunchEndTime;
                        }


                        // Argument order must match the parameter list of updateFinishBooking
                        // exactly. Every field value is passed as a trimmed string, and the row is
                        // marked "Finished" with the current time in milliseconds.
                        dbHelper.updateFinishBooking(selectedItem.getBookingId().toString(),selectedItem.getBookingTaskDetailId().toString(),
                        startDateTime.getText().toString().trim(),leavingOdometer.getText().toString().trim(),endDateTime.getText().toString().trim()
                                ,parkingOdometer.getText().toString().trim(),jettingFinishReading.getText().toString().trim(),
                                suctionFinishReading.getText().toString().trim(),drainageLineCount.getText().toString().trim(),
                                drainageLine1.getText().toString().trim(),drainageLine2.getText().toString().trim(),drainageLine3.getText().toString().trim(),
                                drainageLine4.getText().toString().trim(),jettingSystem.getText().toString().trim(),suctionSystem.getText().toString().trim(),
                                suctionHose.getText().toString().trim(),jettingHose.getText().toString().trim(),jettingNozzle.getText().toString().trim(),
                                deSiltingNozzle.getText().toString().trim(),balanceNozzle.getText().toString().trim(),
                                finishLatitude.getText().toString().trim(),finishLongitude.getText().toString().trim(),
                                currentAddressEdit.getText().toString().trim(),shift,jettingDiff,suctionDiff,AppPreferences.getString(ProfileKeys.userType),
                                AppPreferences.getString(ProfileKeys.userId),cleanMachineHoleEdit.getText().toString().trim(),
                                "Finished", AppUtils.getCurrentDateTime(),remarksInput.getText().toString().trim(),lunchStartTime,lunchEndTime,lunchstart,lunchend);

                        dbHelper.updateBookingStatus(selectedItem.getBookingId().toString(), "Finished");

                        final SweetAlertDialog dialog = new SweetAlertDialog(GU_Edit_EndTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(getString(R.string.success));
                        dialog.setContentText(getString(R.string.update_success));
                        dialog.setCancelable(false);
                        dialog.setConfirmText(getString(R.string.okay));

                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {
                                dialog.dismissWithAnimation();
                                // SINGLE_TOP reuses a dashboard that is already on top instead of
                                // stacking another one; this activity is not finished here.
                                Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });

                        dialog.show();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only a toast appears: no request is repeated and no state changes.
        Toast.makeText(getApplicationContext(), "Permission not granted.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Codes 101 to 105 each open the camera through the launcher with the matching number. Any
        // other code fetches the location.
        if (requestCode == 101) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                // The re-request uses code 1, so its grant is handled by the final branch and
                // fetches the location.
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                try {
                    // The intent has no output file, so the result reaches cameraLauncher1 with a
                    // "data" thumbnail. This route skips launchCamera and ImageSaveTask, so no
                    // watermark is added.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher1.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 102) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                try {
                    // Slot two through cameraLauncher2, stored at index 1 without a watermark.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher2.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 103) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                try {
                    // Slot three through cameraLauncher3, stored at index 2.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher3.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 104) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                try {
                    // Slot four through cameraLauncher4, stored at index 3.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher4.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 105) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                try {
                    // Slot five through cameraLauncher5, stored at index 4.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher5.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            }else{
                // Code 1 from onCreate ends here once all the required permissions are held. When
                // a location is available, the finish location fields are refilled from the device
                // position, replacing the values that populateFields set.
                updateLocationFields();
            }
        }
    }

    /**
     * Turns the content Uri returned by saveImageToGallery into a file path by reading
     * MediaStore's DATA column from the first row. When no cursor comes back, uri.getPath() is
     * returned instead.
     */
    public String getPathFromUri(Uri uri) {
        String path = uri.getPath();
        if (getContentResolver() != null) {
            // Only the first row is read. The Uri's own file path stays when no cursor is available.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
                cursor.close();
            }
        }

        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only codes 100 and 1002 are acted on below; the registered launchers get their results
        // through their own callbacks.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {


            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first recognizer result is added to the current remarks after a space, and the
            // whole text is then reformatted. For example, "Pipe cleaned" plus "OK DONE" becomes
            // "Pipe cleaned ok done": the first letter upper case, the rest lower case.
            remarksText = remarksText + " " + result.get(0);
            remarksText = remarksText.trim();

            try {
                // An empty text makes substring(0, 1) throw, and the catch keeps the text as it
                // was.
                remarksText = remarksText.substring(0, 1).toUpperCase() + remarksText.substring(1).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dictated text goes into remarksInput.
            remarksInput.setText(remarksText.trim());
            remarksInput.setSelection(remarksInput.getText().length());
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
                SharedPreferences typereport = getSharedPreferences("UserData", MODE_PRIVATE);
                // Every capture tap stores "Capture" under "Typee2", so photos started from this
                // screen pass this check.
                String type = typereport.getString("Typee2","");

                if (type.equals("Capture")) {
                    if (requestCode == 1002) {
                        // The resizing runs in the background task; the watermark and the list
                        // updates follow in onPostExecute on the main thread.
                        ImageSaveTask imageSaveTask = new ImageSaveTask();
                        imageSaveTask.execute(currentPhotoPath);
                    }else{
                        Toast.makeText(this, "Something is wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, and the fade animation is then applied to that
        // exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    /**
     * bookingResponse and bookingList are filled by loadFinishImages from the reply to the booking
     * request.
     */
    BookingResponse bookingResponse;
    List<BookingTask> bookingList;
    long timestamp;
    String jettingStartTime = "", suctionStartTime = "", totalJettingUsageTime = "", totalSuctionPumpUsageTime = "";
    ArrayList<File> taskImages = new ArrayList<>();
    public void loadFinishImages()
    {
        try
        {
            // Asks for this booking on its own booking date as both start and end, for the current
            // company, client and user, with ScreenName "Finish" and every other filter blank.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleBookingForApp").addBodyParameter("BookingID",bookingTask.getBookingId())
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID",AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("VehicleUserID",AppPreferences.getString(ProfileKeys.userId))
                    .addBodyParameter("ScreenName","Finish")
                    .addBodyParameter("StartDate",bookingTask.getBookingDate())
                    .addBodyParameter("EndDate",bookingTask.getBookingDate())
                    .addBodyParameter("UserID","")
                    .addBodyParameter("UserTypeID", "")
                    .addBodyParameter("UserType","")
                    .addBodyParameter("BookingTypeID","")
                    .addBodyParameter("BookingNo","")
                    .addBodyParameter("ZoneID","")
                    .addBodyParameter("DistrictID","")
                    .addBodyParameter("MuncipalityID","")
                    .addBodyParameter("WardID","")
                    .addBodyParameter("Priority","")
                    .addBodyParameter("BookingStatus","")
                    .setTag("test").setPriority(RequestPriority.IMMEDIATE).build()
                    .getAsJsonObject(new JsonObjectListener()
                    {
                        @Override
                        public void onError(ApiError error)
                        {
                            Log.d("Data",""+error);
                        }

                        @Override
                        public void onResponse(JSONObject object)
                        {
                            try
                            {
                                // Only a reply with status "1" and the exact message "Success."
                                // changes the lists; any other reply, or an error, leaves them as
                                // they are.
                                if (object.getString("status").equals("1"))
                                {
                                    if (object.getString("message").equals("Success."))
                                    {
                                        // The online parallel lists are cleared together before
                                        // refilling, so their positions stay aligned; imageNames
                                        // is left as it is.
                                        imageFiles.clear();
                                        imageIds.clear();
                                        bookingIds.clear();
                                        bookingNos.clear();

                                        bookingResponse = new Gson().fromJson(object.toString(),BookingResponse.class);
                                        bookingList = bookingResponse.getBookings();
                                        // Only the first booking and its first detail are read. A
                                        // reply with no bookings or no details throws, and the
                                        // catch below prints it.
                                        if(bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail() == null)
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
                                            for (int i = 0; i<bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().size(); i++)
                                            {
                                                if(bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImageType().equals("Finish"))
                                                {
                                                    File imageFile = new File(ServerUrls.secondaryUrl+bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getWorkImage());
                                                    imageFiles.add(imageFile);
                                                    imageIds.add(String.valueOf(bookingList.get(0).getBookingTaskDetails().get(0).getBookingTaskImageDetail().get(i).getBookingImageDetailId()));
                                                    bookingIds.add(bookingTask.getBookingId());
                                                    bookingNos.add(bookingTask.getBookingNo());
                                                }
                                            }
                                            // When none of the images is a Finish image, the
                                            // recycler is left without an adapter.
                                            if(imageFiles.size() != 0)
                                            {
                                                LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                                                llm.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                finishImagesRecycler.setLayoutManager(llm);
                                                finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());
                                                finishImagesRecycler.setAdapter(new TaskPhotoAdapter(GU_Edit_EndTaskFormActivity.this,imageFiles,imageIds,bookingIds,bookingNos,"Finish"));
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
    boolean isEndNotBeforeStart(Date d1, Date d2)
    {
        // Stays true unless d2 is strictly before d1, so equal times pass, and callers pass the
        // start first. For example, 12:00 and 12:30 give true, while 12:30 and 12:00 give false.
        boolean f = true;
        if (d2.before(d1))
        {
            f = false;
        }
        return f;
    }
    /**
     * True when the first odometer reading is below the second. A reading that is not a whole
     * number (blank, decimal) gives false, so the caller shows its greter_meter toast.
     */
    boolean isOdometerBelow(String first, String second) {
        // Integer.parseInt does not trim, so " 1050" with a leading space counts as not a number
        // and gives false. For example, "1000" and "1050" give true, while "1050" and "1050" give
        // false.
        try {
            return Integer.parseInt(first) < Integer.parseInt(second);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Online submission. It checks the lunch times, then sends every form value, plus the files in
     * extraImageFiles, as a multipart request to Booking/setFinishBooking. A status "1" reply with
     * the message "Successfully Finished." shows the success dialog. Any other reply shows the
     * not_finish alert, and a failed request shows something_wrong.
     */
    void submitFinishBooking()
    {
        try
        {
            // Lunch times are checked only when both of them are filled in
            boolean f;
            if (lunchStartTime.equals("")) {
                f = true;
                // A missing lunch start clears both times, and a missing end does the same below,
                // so the request never carries only one of them.
                lunchStartTime = "";
                lunchEndTime = "";
            } else if (!lunchEndTime.equals("")) {
                // Both times are read on the 24-hour clock they are stored in, so 11:50 to 12:20
                // passes and 12:20 to 11:50 is rejected.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d1 = sdf.parse(lunchStartTime);
                Date d2 = sdf.parse(lunchEndTime);
                if (isEndNotBeforeStart(d1, d2)) {
                    f = true;
                } else {
                    f = false;
                    CustomToast.makeCustomToast(getApplicationContext(),getString(R.string.lunch_time_validation),Toast.LENGTH_LONG, CustomToast.defaultStyle,true).show();
                }
            } else {
                f = true;
                lunchStartTime = "";
                lunchEndTime = "";
            }
            if (f) {
                // The progress shown here is dismissed in both reply callbacks and in the catch at
                // the end of the method.
                AppUtils.showProgress(this);
                // Files in extraImageFiles are sent alongside the text fields. The fixed values "App"
                // and "true" mark this submission as an update made from the app.
                KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setFinishBooking")
                        .addMultipartParameter("BookingTaskDetailID", bookingTask.getBookingTaskDetailId())
                        .addMultipartParameter("BookingID", bookingTask.getBookingId())
                        .addMultipartParameter("VehicleReturnLocationTime", startDateTime.getText().toString())
                        .addMultipartParameter("VehicleReturnLocationOdometer", leavingOdometer.getText().toString())
                        .addMultipartParameter("VehicleReachedParkingTime", endDateTime.getText().toString())
                        .addMultipartParameter("VehicleReachedParkingOdometer", parkingOdometer.getText().toString())
                        .addMultipartParameter("JettingFinishMeterReading", jettingFinishReading.getText().toString())
                        .addMultipartParameter("SuctionPumpFinishMeterReading", suctionFinishReading.getText().toString().trim())
                        .addMultipartParameter("TotalNoOfDranageLine", drainageLineCount.getText().toString().trim())
                        .addMultipartParameter("DrainageLine150to300mmDiaMeter", drainageLine1.getText().toString().trim())
                        .addMultipartParameter("DrainageLine301to600mmDiaMeter", drainageLine2.getText().toString().trim())
                        .addMultipartParameter("DrainageLine601to900mmDiaMeter", drainageLine3.getText().toString().trim())
                        .addMultipartParameter("DrainageLine901to1200mmDiaMeter", drainageLine4.getText().toString().trim())
                        .addMultipartParameter("JettingSystem", jettingSystem.getText().toString().trim())
                        .addMultipartParameter("SuctionSystem", suctionSystem.getText().toString().trim())
                        .addMultipartParameter("SuctionHose5Diameter3MeterLong", suctionHose.getText().toString().trim())
                        .addMultipartParameter("JettingHose32Diameter120MeterLong", jettingHose.getText().toString())
                        .addMultipartParameter("JettingNozzleDeChockingNozzle", jettingNozzle.getText().toString())
                        .addMultipartParameter("DeSiltingNozzleFlatNozzle", deSiltingNozzle.getText().toString().trim())
                        .addMultipartParameter("BalanceNozzleBombNozzle", balanceNozzle.getText().toString().trim())
                        .addMultipartParameter("BookingFinishLatitude", finishLatitude.getText().toString().trim())
                        .addMultipartParameter("BookingFinishLongitude", finishLongitude.getText().toString().trim())
                        .addMultipartParameter("BookingFinishAddress", currentAddressEdit.getText().toString().trim())
                        .addMultipartParameter("Shift", shift)
                        .addMultipartParameter("TotalJettingUsageTime", jettingDiff)
                        .addMultipartParameter("TotalSuctionPumpUsageTime", suctionDiff)
                        .addMultipartParameter("BookingEndDataEntryByType", "")
                        .addMultipartParameter("BookingEndDataUpdateByType", "App")
                        .addMultipartParameter("IsUpdateSecondTime", "true")
                        .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addMultipartParameter("BookingNo", bookingTask.getBookingNo())
                        .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .addMultipartParameter("NoOfCleanMachineHole", cleanMachineHoleEdit.getText().toString().trim())
                        .addMultipartParameter("BookingFinishRemarks", remarksInput.getText().toString().trim())
                        .addMultipartFileList("TaskImages", this.extraImageFiles)
                        .addMultipartParameter("LunchStartTime", this.lunchStartTime)
                        .addMultipartParameter("LunchEndTime", this.lunchEndTime)
                        .setTag("test")
                        .setPriority(RequestPriority.IMMEDIATE)
                        .build()
                        .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                // A failed request only shows an alert. The form keeps its values,
                                // so the user can confirm again.
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {
                                    AppUtils.dismissProgress();
                                    // Both the status and the exact message text are compared; a
                                    // status "1" with any other message is treated as not
                                    // finished.
                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Finished.")) {
                                            SweetAlertDialog dialog = new SweetAlertDialog(GU_Edit_EndTaskFormActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                            dialog.setTitleText(GU_Edit_EndTaskFormActivity.this.getString(R.string.success));
                                            dialog.setContentText(GU_Edit_EndTaskFormActivity.this.getString(R.string.update_success));
                                            dialog.setCancelable(false);
                                            dialog.setConfirmText(GU_Edit_EndTaskFormActivity.this.getString(R.string.okay));
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog dialog) {
                                                    dialog.dismissWithAnimation();
                                                    Intent intent = new Intent(GU_Edit_EndTaskFormActivity.this.getApplicationContext(), GU_DashboardActivity.class);
                                                    // An existing dashboard instance at the top of the
                                                    // stack is reused rather than stacked again.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    GU_Edit_EndTaskFormActivity.this.startActivity(intent);
                                                }
                                            });
                                            dialog.show();
                                            return;
                                        }
                                        AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.not_finish));
                                        return;
                                    }
                                    AppUtils.showAlert(GU_Edit_EndTaskFormActivity.this, GU_Edit_EndTaskFormActivity.this.getString(R.string.opps), GU_Edit_EndTaskFormActivity.this.getString(R.string.not_finish));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                }
                            }
                        });
            }
        } catch (Exception e2) {
            AppUtils.dismissProgress();
            e2.printStackTrace();
        }
    }
    void submitIfNetworkAvailable(boolean isInternetPresent) {
        // The same available-and-connected test as checkNetworkAndFetch. When it fails, a toast
        // asks the user to try again later and nothing is sent.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
            submitFinishBooking();
            return;
        }
        Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
    }

    //Bind Views
    EditText inputField;
    //Variables
    File pickedFile;


    /**
     * Handles a photo from launchCamera in two stages. doInBackground resizes the file off the
     * main thread. onPostExecute, on the main thread, watermarks the result and saves it to the
     * gallery. It then routes the photo by the "Typee" preference, either into a numbered slot of
     * imageFiles2 or onto the finish photo list.
     */
    public class ImageSaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // Stays null when no path is passed; onPostExecute then finds no bitmap and adds
            // nothing.
            String savedImagePath = null;
            // Check if there is at least one string in the params array
            if (params.length > 0 && params[0] != null) {
                // Retrieve the picked image path
                String imagePath = params[0];

                // Receives the original capture path and this class's name; the path it returns is
                // what onPostExecute decodes.
                savedImagePath = AppUtils.resizeAndSaveImage(imagePath, "GU_Edit_EndTaskFormActivity");

            }
            return savedImagePath;
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(String savedImagePath) {


            // Built from the location and time fields that were set when the capture was tapped:
            // date-time only with no coordinates, otherwise coordinates, then the address when
            // there is one, then the date-time.
            String watermarkText = "";
            // With no coordinate text the watermark carries only the date-time; otherwise it leads
            // with "Coordinates: " plus latitudeText and longitudeText.
            if (latitudeText.equals("")) {
                watermarkText = "DateTime: " + dateTime;
            } else {
                // A non-empty address gets a line break after its sixtieth character. An address
                // shorter than 60 characters makes insert throw, and the catch builds the same
                // text with the address unchanged. For example, an 80-character address is split
                // into 60 and 20 characters, while a 40-character one stays on one line.
                if (!address.equals("")) {
                    try {
                        //converting string to stringbuilder
                        StringBuilder builder = new StringBuilder(address);
                        System.out.println("string = " + builder);

                        //inserting char to the given position
                        builder.insert(60, '\n');

                        //printing modified string to the console
                        System.out.print("After insertion = ");
                        System.out.println(builder.toString());
                        // The address field itself is overwritten, so the line break stays in it
                        // after this capture.
                        address = builder.toString();
                        watermarkText = "Coordinates: " + latitudeText + "," + longitudeText + "\nAddress: " + address + "\nDateTime: " + dateTime;
                    } catch (Exception e) {
                        watermarkText = "Coordinates: " + latitudeText + "," + longitudeText + "\nAddress: " + address + "\nDateTime: " + dateTime;
                        e.printStackTrace();
                    }
                } else {
                    watermarkText = "Coordinates: " + latitudeText + "," + longitudeText + "\nDateTime: " + dateTime;
                }
            }

            // Convert the bitmap to JPEG format
            Bitmap bitmap = BitmapFactory.decodeFile(savedImagePath);
            // No resized photo (none passed, or it could not be read): nothing is added.
            if (bitmap == null) {
                return;
            }
            // The watermark is then drawn on the decoded bitmap, and the watermarked copy, not the
            // resized file, is what gets saved and stored below.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            // Add a watermark to the bitmap
            Bitmap watermarkedBitmap = AppUtils.addTextWatermark(GU_Edit_EndTaskFormActivity.this, bitmap, watermarkText);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Save the watermarked image to the gallery
            Uri selectedImage = AppUtils.saveImageToGallery(GU_Edit_EndTaskFormActivity.this, watermarkedBitmap);

            // Every branch below stores the file path of the gallery copy, read through
            // getPathFromUri.
            SharedPreferences previousdataPref = getSharedPreferences("UserData", MODE_PRIVATE);
            String onlyTxt = previousdataPref.getString("Typee", "");
            // ImageOne to ImageFive fill their numbered slot. Any other value, such as "ImageSix"
            // from the list-area tap or a blank, appends the photo to imageFiles.
            if (onlyTxt.equals("ImageOne")) {
                btnImageOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                // imageOneFile keeps the slot-one file, and the same file goes into imageFiles2
                // through the slot update below.
                imageOneFile = new File(getPathFromUri(selectedImage));
                // add(index, ...) needs at least that many entries already: prepareSlot fills the
                // slots not taken yet with null, and removes the entry of a retaken photo.
                prepareSlot(0);
                imageFiles2.add(0, imageOneFile);

            } else if (onlyTxt.equals("ImageTwo")) {
                btnImageTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageTwoFile = new File(getPathFromUri(selectedImage));
                prepareSlot(1);
                imageFiles2.add(1, imageTwoFile);


            } else if (onlyTxt.equals("ImageThree")) {
                btnImageThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageThreeFile = new File(getPathFromUri(selectedImage));
                prepareSlot(2);
                imageFiles2.add(2, imageThreeFile);


            } else if (onlyTxt.equals("ImageFour")) {
                btnImageFour.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                capturedFile = new File(getPathFromUri(selectedImage));
                prepareSlot(3);
                imageFiles2.add(3, capturedFile);


            } else if (onlyTxt.equals("ImageFive")) {
                btnImageFive.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageFiveFile = new File(getPathFromUri(selectedImage));
                prepareSlot(4);
                imageFiles2.add(4, imageFiveFile);

            } else {
                // Online, the list uses TaskPhotoAdapter over imageIds, and the new photo gets ""
                // in imageIds, bookingIds and bookingNos so all four lists stay the same length.
                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {
                    pickedFile = new File(getPathFromUri(selectedImage));
                    imageFiles.add(pickedFile);
                    imageIds.add("");
                    bookingIds.add("");
                    bookingNos.add("");
                    // Horizontal list of the attached photos
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    finishImagesRecycler.setLayoutManager(mLayoutManager);
                    finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());

                    TaskPhotoAdapter adapter = new TaskPhotoAdapter(GU_Edit_EndTaskFormActivity.this, imageFiles, imageIds, bookingIds, bookingNos, "Finish");
                    finishImagesRecycler.setAdapter(adapter);
                } else {
                    // Offline, the new photo goes into imageFiles, with "" at the same position in
                    // imageNames, bookingIds and bookingNos.
                    pickedFile = new File(getPathFromUri(selectedImage));
                    imageFiles.add(pickedFile);
                    // Offline the blank goes into imageNames instead of imageIds, matching
                    // TaskPhotoPickerAdapter's arguments.
                    imageNames.add("");
                    bookingIds.add("");
                    bookingNos.add("");

                    // Horizontal list of the attached photos
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    finishImagesRecycler.setLayoutManager(mLayoutManager);
                    finishImagesRecycler.setItemAnimator(new DefaultItemAnimator());

                    TaskPhotoPickerAdapter adapter = new TaskPhotoPickerAdapter(GU_Edit_EndTaskFormActivity.this, imageFiles, imageNames, bookingIds, bookingNos, "Finish");
                    finishImagesRecycler.setAdapter(adapter);

                }


            }

            // Clear the "Photoo" and "Typee" SharedPreferences values after processing
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("Photoo", "");
            // With "Typee" blank, a later camera result that was not started by a button tap takes
            // the append branch above, since "Typee2" keeps "Capture".
            editor.putString("Typee", "");
            editor.commit();
        }
    }


}
