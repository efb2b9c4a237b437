/*
 * Check-list attendance screen that shows the checklist name passed in the "Checklist" extra. It
 * captures a camera thumbnail, saves it to the gallery and records its file, and shows the current
 * coordinates with a reverse-geocoded address. Permissions go through EasyPermissions:
 * onRequestPermissionsResult forwards to it, and it calls back into onPermissionsGranted or
 * onPermissionsDenied. The location is fetched in onCreate once permissions are present, again
 * after a grant, and on the fetch-location button after a 2500 ms delay under a progress
 * indicator.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sm.bluebrigade.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pub.devrel.easypermissions.EasyPermissions;

import app.config2.LocationTracker;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

public class GU_CheckListAttendanceActivity extends androidx.appcompat.app.AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    TextView checkListNameView, latitudeLabel, longitudeLabel, addressLabel;
    ConstraintLayout toolbar;
    ImageView photoView;

    ImageView filterButton, backButton, syncButton;
    TextView titleView;

    /**
     * photoFile and photoPath are both set from the same resolved path of the latest captured
     * photo.
     */
    File photoFile;
    private String photoPath;

    LocationTracker locationTracker;
    /**
     * Boxed and null until a location has been read.
     */
    Double latitude, longitude;

    /**
     * Captured photos, newest first, because each new file is inserted at index 0.
     */
    ArrayList<File> photoFiles = new ArrayList<>();
    /**
     * Each starts empty and is overwritten by every successful location read. addressText falls
     * back to "" when geocoding gives no address.
     */
    String latitudeText = "", longitudeText = "", addressText = "";

    /**
     * Toolbar buttons and title are looked up inside customToolbar, so the ids resolve within the
     * included toolbar.
     */
    void initViews() {
        checkListNameView = findViewById(R.id.txtCheckListName);
        photoView = findViewById(R.id.imgPhoto);
        latitudeLabel = findViewById(R.id.txtLatitude);
        longitudeLabel = findViewById(R.id.txtLongitude);
        addressLabel = findViewById(R.id.txtAddress);

        toolbar = findViewById(R.id.customToolbar);

        backButton = toolbar.findViewById(R.id.imgBackToHome);
        filterButton = toolbar.findViewById(R.id.imgFilterDate);
        syncButton = toolbar.findViewById(R.id.imgSync);

        backButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);

        titleView = toolbar.findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.check_list));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_check_list_attendance);

        getSupportActionBar().hide();

        initViews();

        // A missing (null) or empty extra shows as "".
        checkListNameView.setText(TextUtils.isEmpty(getIntent().getStringExtra("Checklist")) ? "" : getIntent().getStringExtra("Checklist"));

        findViewById(R.id.imgBackToHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // ACTION_IMAGE_CAPTURE without an output URI returns only a thumbnail Bitmap in the "data"
        // extra. The catch covers RuntimeExceptions such as ActivityNotFoundException when no app
        // handles the intent.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher.launch(takePicture);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        });

        // When hasPermissions returns false, requestPermissions is called with request code 102. Otherwise the location
        // is fetched at once. If the check throws, the location is still fetched.
        try {
            if (!EasyPermissions.hasPermissions(GU_CheckListAttendanceActivity.this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(GU_CheckListAttendanceActivity.this, "Please allow app",
                        102,
                        AppUtils.getRequiredPermissions()
                );
            } else {
                fetchLocation();
            }
        } catch (Exception e) {
            fetchLocation();
            e.printStackTrace();
        }

        // Clears the three labels and shows progress, then fetches after 2500 ms. fetchLocation
        // dismisses the progress when it ends.
        findViewById(R.id.txtFetchLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showProgress(GU_CheckListAttendanceActivity.this);
                latitudeLabel.setText("");
                longitudeLabel.setText("");
                addressLabel.setText("");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchLocation();
                    }
                }, 2500);
            }
        });
    }

    /**
     * Creates a new LocationTracker on each call. When a location is available it stores the
     * coordinates as text, reverse-geocodes at most one address and fills the three labels.
     * Otherwise it shows the tracker's settings alert. Every exception is caught, so the
     * dismissProgress call at the end runs on every path.
     */
    private void fetchLocation() {

        try {
            locationTracker = new LocationTracker(GU_CheckListAttendanceActivity.this);
            if (locationTracker.canGetLocation()) {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();

                latitudeText = String.valueOf(latitude);
                longitudeText = String.valueOf(longitude);

                Geocoder geocoder;
                List<Address> addresses;
                geocoder = new Geocoder(this, Locale.getDefault());

                try {
                    // On IOException the labels are not updated, so after a button press they stay
                    // cleared.
                    addresses = geocoder.getFromLocation(latitude, longitude, 1);

                    try {
                        // An empty result list throws IndexOutOfBoundsException here, which is
                        // caught, and the address becomes "".
                        addressText = addresses.get(0).getAddressLine(0);
                    } catch (Exception e) {
                        addressText = "";
                        e.printStackTrace();
                    }

                    // Each label is its string resource prefix followed by the value, for example
                    // the latitude prefix plus "23.02".
                    latitudeLabel.setText(getString(R.string.latitude2) + latitudeText);
                    longitudeLabel.setText(getString(R.string.longitude2) + longitudeText);
                    addressLabel.setText(getString(R.string.current_address2) + addressText);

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
        AppUtils.dismissProgress();
    }

    /**
     * Registered in a field initializer, during construction, because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any result other than RESULT_OK, such as a cancelled capture, is ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        try {
                            // requireNonNull throws when no Intent came back, and the catch below
                            // handles it. The thumbnail is saved to the gallery, and its content
                            // Uri is resolved to a file path.
                            Bitmap bitmap = (Bitmap) Objects.requireNonNull(data).getExtras().get("data");
                            Uri uri = AppUtils.saveImageToGallery(getApplicationContext(), bitmap);
                            File finalFile = new File(AppUtils.getRealPathFromUri(GU_CheckListAttendanceActivity.this, uri));
                            photoFile = new File(AppUtils.getRealPathFromUri(GU_CheckListAttendanceActivity.this, uri));
                            photoPath = finalFile.getAbsolutePath();

                            photoFiles.add(0, finalFile.getAbsoluteFile());
                            // The blue tint is applied only after every earlier step has
                            // succeeded, so it marks that a photo was stored.
                            photoView.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

    /**
     * Request code 101 leads to launching the camera, and every other code, including 102 from
     * onCreate, leads to fetching the location. The code checks all required permissions again,
     * because this is called even when only some were granted. If any are still missing it
     * requests just the missing ones with code 1, and a later grant for code 1 takes the location
     * branch.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 101) {
            if (!EasyPermissions.hasPermissions(GU_CheckListAttendanceActivity.this, AppUtils.getRequiredPermissions()))
                EasyPermissions.requestPermissions(GU_CheckListAttendanceActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            else {
                try {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher.launch(takePicture);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!EasyPermissions.hasPermissions(GU_CheckListAttendanceActivity.this, AppUtils.getRequiredPermissions()))
                EasyPermissions.requestPermissions(GU_CheckListAttendanceActivity.this, "Please allow app", 1, AppUtils.getMissingPermissions(this));
            else {
                fetchLocation();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial only shows this toast, and no location fetch or camera launch is attempted.
        Toast.makeText(getApplicationContext(), "Permission not granted.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen, with no navigation to another activity, unlike the check-list
        // screen.
        finish();

        super.onBackPressed();
    }
}
