/*
 * Collects a supervisor signature and a municipality signature for a booking task, then either
 * uploads them or keeps them on the device. onCreate opens the local database, binds the views,
 * wires the two clear buttons and Submit, and finally asks for camera and storage permissions.
 * Submit needs both pads signed. It saves each bitmap to the gallery and stores the resolved file
 * paths in the two File fields. When online it sends them through uploadSignatureIfOnline to
 * uploadSignature as a multipart post. Otherwise it inserts a row through
 * DatabaseHelper.insertDefectSignature. Both paths end in the same success dialog, which leads to
 * the dashboard.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.toast.CustomToast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.io.IOException;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonObjectListener;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class GU_SignatureActivity extends AppCompatActivity {

    /**
     * Set in initViews; shows the signature title, with the vehicle number appended when online.
     */
    TextView titleView;
    /**
     * Only the back button is shown. The filter and sync buttons from the shared header are hidden
     * in initViews.
     */
    ImageView backButton, syncButton, filterDateButton;
    /**
     * The first pad holds the supervisor signature and the second the municipality signature. Each
     * has its own clear button.
     */
    SignaturePad supervisorSignaturePad, municipalitySignaturePad;
    /**
     * Filled only by the Submit handler, before any upload or local insert. uploadSignature reads
     * them, so it must not run before Submit has set them.
     */
    File supervisorSignatureFile, municipalitySignatureFile;
    /**
     * Opened in onCreate. An IOException from createDatabase is only logged, and the screen
     * carries on.
     */
    DatabaseHelper storage;
    /**
     * Requested together with request code 102 at the end of onCreate, if any of them is not yet
     * granted.
     */
    private final String[] permissions = {android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onBackPressed() {
        // Finishing before the default back handling ensures this screen is removed from the
        // stack.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_signature);
        getSupportActionBar().hide();
        // Built on the application context so the helper does not hold this activity.
        storage=new DatabaseHelper(getApplicationContext());
        try {
            storage.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        initViews();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.imgClear1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supervisorSignaturePad.clear();
            }
        });
        findViewById(R.id.imgClear2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                municipalitySignaturePad.clear();
            }
        });
        findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The supervisor pad is checked first, so when both are blank only the supervisor
                // toast appears.
                if (supervisorSignaturePad.isEmpty())
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.supervisor_sign2), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                else if (municipalitySignaturePad.isEmpty())
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.mnicipality_sign2), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();
                else {
                    try {
                        // The bitmap is written to the gallery, and the returned URI is turned
                        // into a filesystem path for the File. Any exception here jumps to the
                        // catch and shows not_upload_sign.
                        Bitmap supervisorBitmap = supervisorSignaturePad.getSignatureBitmap();
                        Uri supervisorUri = AppUtils.saveImageToGallery(getApplicationContext(), supervisorBitmap);
                        supervisorSignatureFile = new File(AppUtils.getRealPathFromUri(GU_SignatureActivity.this, supervisorUri));
                        Bitmap municipalityBitmap = municipalitySignaturePad.getSignatureBitmap();
                        Uri municipalityUri = AppUtils.saveImageToGallery(getApplicationContext(), municipalityBitmap);
                        municipalitySignatureFile = new File(AppUtils.getRealPathFromUri(GU_SignatureActivity.this, municipalityUri));
                        // The network is checked here and again in uploadSignatureIfOnline. The
                        // offline branch stores the two file paths with the booking extras and the
                        // current time.
                        if(AppUtils.isNetworkAvailable(GU_SignatureActivity.this))
                            uploadSignatureIfOnline(true);
                        else{
                            // No connection: keep the signatures locally
                            storage.insertDefectSignature(getIntent().getStringExtra("BookingID"), getIntent().getStringExtra("BookingTaskDetailID"), String.valueOf(supervisorSignatureFile), String.valueOf(municipalitySignatureFile),"", AppUtils.getCurrentDateTime(),"","","1","0",AppUtils.getCurrentDateTime(),AppUtils.getCurrentDateTime());
                            // After a local insert, the user sees the same success message as
                            // after an upload and is then sent to the dashboard.
                            final SweetAlertDialog dialog=new SweetAlertDialog(GU_SignatureActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText(getString(R.string.success));
                            dialog.setContentText(getString(R.string.success_upload_sign));
                            dialog.setCancelable(false);
                            dialog.setConfirmText(getString(R.string.okay));
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog d) {
                                    d.dismissWithAnimation();
                                    Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                    // With SINGLE_TOP, a dashboard already on top is reused.
                                    // finish() closes this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.showAlert(GU_SignatureActivity.this, getString(R.string.opps), getString(R.string.not_upload_sign));
                    }
                }
            }
        });
        // The permission request does not block. The Submit handler does not check whether
        // permission was granted.
        if (!EasyPermissions.hasPermissions(GU_SignatureActivity.this, permissions))
            EasyPermissions.requestPermissions(GU_SignatureActivity.this,
                    "Please allow app", 102, permissions);
    }

    void initViews() {
        backButton = findViewById(R.id.imgBackToHome);
        filterDateButton = findViewById(R.id.imgFilterDate);
        syncButton = findViewById(R.id.imgSync);
        backButton.setVisibility(View.VISIBLE);
        filterDateButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);
        titleView = findViewById(R.id.txtTitle);
        // The vehicle number is appended only when online and the extra is non-empty. For example,
        // an extra of "X" gives the signature title followed by " (X)".
        titleView.setText(AppUtils.isNetworkAvailable(GU_SignatureActivity.this) && !TextUtils.isEmpty(getIntent().getStringExtra("VehicleNo")) ? getString(R.string.signature) + " (" + getIntent().getStringExtra("VehicleNo") + ")" :

                getString(R.string.signature));
        supervisorSignaturePad = findViewById(R.id.signature_pad);
        municipalitySignaturePad = findViewById(R.id.signature_pad2);
    }

    /**
     * Posts both signature files and the booking and task IDs from the intent extras to
     * Booking/setDefectSignature. The detail ID and both old image names are sent empty. A
     * progress indicator shows until a callback runs.
     */
    void uploadSignature() {
        AppUtils.showProgress(this);
        try {
            KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "Booking/setDefectSignature")
                    .addMultipartParameter("BookingDefectSignatureImageDetailID", "")
                    .addMultipartParameter("BookingID", getIntent().getStringExtra("BookingID"))
                    .addMultipartParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"))
                    .addMultipartFile("SupervisorUserSignatureImage", supervisorSignatureFile)
                    .addMultipartParameter("OldSupervisorUserSignatureImageName", "")
                    .addMultipartFile("MuncipalityUserSignatureImage", municipalitySignatureFile)
                    .addMultipartParameter("OldMuncipalityUserSignatureImageName", "")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                AppUtils.dismissProgress();
                                // Success needs status "1" and the exact message "Successfully
                                // Inserted.". Other status-1 messages show not_upload_sign, and
                                // any other status shows the server's own message.
                                if (jsonObject.getString("status").equals("1")) {
                                    if (jsonObject.getString("message").equals("Successfully Inserted.")) {
                                        final SweetAlertDialog dialog = new SweetAlertDialog(GU_SignatureActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                        dialog.setTitleText(getString(R.string.success));
                                        dialog.setContentText(getString(R.string.success_upload_sign));
                                        dialog.setCancelable(false);
                                        dialog.setConfirmText(getString(R.string.okay));
                                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog d) {
                                                d.dismissWithAnimation();
                                                Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    } else
                                        AppUtils.showAlert(GU_SignatureActivity.this, getString(R.string.opps), getString(R.string.not_upload_sign));
                                } else
                                    AppUtils.showAlert(GU_SignatureActivity.this, getString(R.string.opps), jsonObject.getString("message"));
                            } catch (Exception e) {
                                // A parse failure only hides progress, and the user sees no alert.
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ApiError jsonError) {
                            // Network or server errors show the generic alert and log the error
                            // under "Data".
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_SignatureActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + jsonError);
                        }
                    });
        } catch (Exception e) {
            // Catches failures raised while building the multipart request, for example from
            // reading the signature files.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Starts the upload only when an active network is available and connected. Otherwise it shows
     * a toast and uploads nothing.
     */
    void uploadSignatureIfOnline(final boolean flag) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected())
            uploadSignature();
        else
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
    }
}
