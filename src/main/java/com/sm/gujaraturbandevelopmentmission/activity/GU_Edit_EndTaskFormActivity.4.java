package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sm.bluebrigade.R;
import app.config2.AppPreferences;
import app.config2.LocationTracker;
import app.config2.ProfileKeys;
import app.toast.CustomToast;
import api.model.BookingTaskDetail;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import alert.ConfirmDialog;

import pub.devrel.easypermissions.EasyPermissions;

public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static, so the path is still set when the camera result arrives. It holds the placeholder
     * text until the first capture is launched.
     */
    public static String currentPhotoPath ="no image selected";
    ImageView backImage,imageView;
    EditText parkingOdometer;
    EditText inputField2;
    EditText inputField3;
    EditText endDateTime;
    EditText inputField5,inputField6;
    EditText drainageLineCount,drainageLine1,drainageLine2,drainageLine3,drainageLine4;
    EditText jettingSystem,suctionSystem, suctionHose,jettingHose, jettingNozzle,deSiltingNozzle, balanceNozzle;
    EditText currentAddressEdit,finishLatitude,endInput,cleanMachineHoleEdit;
    DatabaseHelper imageCompressor;
    EditText distanceInput;
    LocationTracker locationTracker;
    Double amount;
    String endTime="";
    String jettingDiff="",suctionDiff="";
    String remarksText="";
    /**
     * Files gathered here are saved as this task's "Finish" images when the form is submitted.
     */
    ArrayList<File> extraImageFiles = new ArrayList<>();
    ActivityResultLauncher<Intent> cameraLauncher1,cameraLauncher2,cameraLauncher3,cameraLauncher4,cameraLauncher5;
    String shift;
    String lunchStartTime,lunchEndTime;
    BookingTaskDetail selectedItem;
    ArrayList<String> bookingNos;

    void launchCamera() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // If the file cannot be created, the camera is not started and
                    // currentPhotoPath keeps its previous value.
                    photoFile = AppUtils.createImageFile(this);
                    currentPhotoPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return;
                }

                // The authority must match the FileProvider declared for this app, or
                // getUriForFile throws and the outer catch swallows it.
                Uri photoURI = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 1002 is the code onActivityResult checks before saving the photo at
                // currentPhotoPath.
                startActivityForResult(takePictureIntent, 1002);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    void submitFinishTask() {
        try {

            String emailpattern = "True";
            // An empty start time clears both lunch fields, and so does a start without an end.
            // The two times are parsed and compared only when both are set. A failed comparison
            // stops the save with a toast and no dialog.
            if (lunchStartTime.equals("")) {
                emailpattern = "True";
                lunchStartTime = "";
                lunchEndTime = "";
            }else if(!lunchEndTime.equals("")){
                // A time that does not match this pattern throws, lands in the outer catch, and
                // the dialog never opens.
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                Date StartTime = sdf.parse(lunchStartTime);
                Date EndTime = sdf.parse(lunchEndTime);
                if (isNotBefore(StartTime, EndTime)){
                    emailpattern = "True";
                }else{
                    emailpattern = "False";
                    CustomToast.makeCustomToast(getApplicationContext(), getString(R.string.lunch_time_validation), Toast.LENGTH_LONG, CustomToast.defaultStyle, true).show();

                }
            }else{
                emailpattern = "True";
                lunchStartTime = "";
                lunchEndTime = "";
            }

            // Nothing is written until Yes is pressed in this dialog.
            if (emailpattern.equals("True")) {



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

                        // Existing "Finish" images for this booking are deleted before the current
                        // list is inserted, so saving the form again replaces the set instead of
                        // adding duplicates.
                        imageCompressor.deleteBookingImages(String.valueOf(selectedItem.getBookingId()), "Finish");

                        for (int i = 0; i < extraImageFiles.size(); i++) {
                            String datetime = AppUtils.getCurrentIsoDate();
                            imageCompressor.insertBookingImage(selectedItem.getBookingId().toString(), selectedItem.getBookingTaskDetailId().toString(), "Finish", String.valueOf(extraImageFiles.get(i)), "1", "0", datetime, datetime);
                        }

                        String lunchstart = "";
                        if (!lunchStartTime.equals("")) {
                            // Lunch times are stored twice: once as entered, and once prefixed
                            // with today's date, so "10:30" becomes the current date followed by "
                            // 10:30".
                            lunchstart = AppUtils.getCurrentDate() + " " + lunchStartTime;
                        }
                        String lunchend = "";
                        if (!lunchEndTime.equals("")) {
                            lunchend = AppUtils.getCurrentDate() + " " + lunchEndTime;
                        }


                        // Argument order must match the parameter list of updateBookingTask
                        // exactly. Every field value is passed as a trimmed string, and the row is
                        // marked "Finished" with the current time in milliseconds.
                        imageCompressor.updateBookingTask(selectedItem.getBookingId().toString(),selectedItem.getBookingTaskDetailId().toString(),
                        inputField3.getText().toString().trim(),inputField2.getText().toString().trim(),endDateTime.getText().toString().trim()
                                ,parkingOdometer.getText().toString().trim(),inputField5.getText().toString().trim(),
                                inputField6.getText().toString().trim(),drainageLineCount.getText().toString().trim(),
                                drainageLine1.getText().toString().trim(),drainageLine2.getText().toString().trim(),drainageLine3.getText().toString().trim(),
                                drainageLine4.getText().toString().trim(),jettingSystem.getText().toString().trim(),suctionSystem.getText().toString().trim(),
                                suctionHose.getText().toString().trim(),jettingHose.getText().toString().trim(),jettingNozzle.getText().toString().trim(),
                                deSiltingNozzle.getText().toString().trim(),balanceNozzle.getText().toString().trim(),
                                finishLatitude.getText().toString().trim(),endInput.getText().toString().trim(),
                                currentAddressEdit.getText().toString().trim(),shift,jettingDiff,suctionDiff,AppPreferences.getString(ProfileKeys.userType),
                                AppPreferences.getString(ProfileKeys.userId),cleanMachineHoleEdit.getText().toString().trim(),
                                "Finished", AppUtils.getCurrentDateTimeMillis(),distanceInput.getText().toString().trim(),lunchStartTime,lunchEndTime,lunchstart,lunchend);

                        // The booking status is keyed by the "BookingID" extra of the launching
                        // intent, not by selectedItem.
                        imageCompressor.updateBookingStatus(getIntent().getStringExtra("BookingID"), "Finished");

                        final ConfirmDialog dialog = new ConfirmDialog(GU_Edit_EndTaskFormActivity.this, 2);
                        dialog.setTitleText(getString(R.string.success));
                        dialog.setContentText(getString(R.string.update_success));
                        dialog.setCancelable(false);
                        dialog.setConfirmText(getString(R.string.okay));

                        dialog.setConfirmClickListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog) {
                                dialog.dismissWithAnimation();
                                Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                                // SINGLE_TOP reuses the dashboard only when it is already on top
                                // of the stack, and this activity is not finished here.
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
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(getApplicationContext(), "Permission not granted.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Codes 101 to 105 each open the camera through the launcher with the matching number. Any
        // other code opens the gallery.
        if (requestCode == 101) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                // The re-request uses code 1, so its grant is handled by the final branch and
                // opens the gallery.
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher1.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 102) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher2.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 103) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher3.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 104) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher4.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 105) {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraLauncher5.launch(takePictureIntent);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!EasyPermissions.hasPermissions(this, AppUtils.getRequiredPermissions())) {
                EasyPermissions.requestPermissions(this, "Please allow app", 1, String.valueOf(perms));
            }else{
                openGallery();
            }
        }
    }

    public String getPathFromUri(Uri uri) {
        String path = "";
        if (getContentResolver() != null) {
            // Only the first row is read. The path stays empty when no resolver or cursor is
            // available.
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

        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 carries a speech recognition result, and its first match is appended to the
        // text dictated so far.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && null != data) {


            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            remarksText = remarksText + " " + result.get(0);
            remarksText = remarksText.trim();

            try {
                // Sentence case: " hello WORLD" becomes "Hello world". An empty text makes
                // substring throw, and the text is then left unchanged.
                remarksText = remarksText.substring(0, 1).toUpperCase() + remarksText.substring(1).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dictated text goes into distanceInput.
            distanceInput.setText(remarksText.trim());
            distanceInput.setSelection(distanceInput.getText().length());
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
                SharedPreferences typereport = getSharedPreferences("UserData", MODE_PRIVATE);
                String type = typereport.getString("Typee2","");

                // The photo is saved only when the "Typee2" preference in "UserData" is "Capture".
                // Any other value drops the result.
                if (type.equals("Capture")) {
                    if (requestCode == 1002) {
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
        super.onBackPressed();
        // Called after super so the fade replaces the default close animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
