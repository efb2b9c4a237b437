package com.sm.gujaraturbandevelopmentmission.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TaskPhotoAdapter;
import app.adapter.TaskPhotoPickerAdapter;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class GU_Edit_EndTaskFormActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    //Bind Views
    EditText inputField;
    ImageView btnImageOne;
    ImageView btnImageTwo;
    ImageView btnImageThree;
    ImageView btnImageFour;
    ImageView btnImageFive;
    RecyclerView attachmentList;

    //Variables
    String emptyText = "";
    long startMillis;
    File pickedFile;
    File imageOneFile;
    File imageTwoFile;
    File imageThreeFile;
    File imageFiveFile;
    String endTime = "";
    String lunchStartTime;
    String address = "";
    String dateTime;

    //List
    ArrayList<File> imageFiles2 = new ArrayList<>();
    ArrayList<File> imageFiles;
    ArrayList<String> offlineComments;
    ArrayList<String> photoPaths;
    ArrayList<String> bookingIds;
    ArrayList<String> bookingNos;


    /**
     * Resizes the picked image off the main thread, then watermarks it, saves it to the gallery
     * and routes it on the main thread to a fixed slot or the attachment list.
     */
    public class ImageSaveTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String savedImagePath = null;
            // Check if there is at least one string in the params array
            if (params.length > 0 && params[0] != null) {
                // Retrieve the picked image path
                String imagePath = params[0];

                // Stays null when no path is passed, and onPostExecute then receives null.
                savedImagePath = AppUtils.resizeAndSaveImage(imagePath, "GU_Edit_EndTaskFormActivity");

            }
            return savedImagePath;
        }

        /**
         * Decoding, watermarking and the gallery save all run here on the main thread.
         */
        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(String savedImagePath) {


            String watermarkText = "";
            // With no coordinate text the watermark carries only the date-time; otherwise it leads
            // with "Coordinates: " plus emptyText and endTime.
            if (emptyText.equals("")) {
                watermarkText = "DateTime: " + dateTime;
            } else {
                if (!address.equals("")) {
                    // insert(60, ...) throws for addresses of 60 characters or fewer, so the catch
                    // gives the same text without the line break.
                    try {
                        //converting string to stringbuilder
                        StringBuilder builder = new StringBuilder(address);
                        System.out.println("string = " + builder);

                        //inserting char to the given position
                        builder.insert(60, '\n');

                        //printing modified string to the console
                        System.out.print("After insertion = ");
                        System.out.println(builder.toString());
                        // The stored address keeps the inserted break.
                        address = builder.toString();
                        watermarkText = "Coordinates: " + emptyText + "," + endTime + "\nAddress: " + address + "\nDateTime: " + dateTime;
                    } catch (Exception e) {
                        watermarkText = "Coordinates: " + emptyText + "," + endTime + "\nAddress: " + address + "\nDateTime: " + dateTime;
                        e.printStackTrace();
                    }
                } else {
                    watermarkText = "Coordinates: " + emptyText + "," + endTime + "\nDateTime: " + dateTime;
                }
            }

            // Convert the bitmap to JPEG format
            Bitmap bitmap = BitmapFactory.decodeFile(savedImagePath);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            // Add a watermark to the bitmap
            Bitmap watermarkedBitmap = AppUtils.addTextWatermark(GU_Edit_EndTaskFormActivity.this, bitmap, watermarkText);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Save the watermarked image to the gallery
            Uri selectedImage = AppUtils.saveImageToGallery(GU_Edit_EndTaskFormActivity.this, watermarkedBitmap);

            // "Typee" names the slot this photo fills; any other value, including the empty
            // default, appends it to the attachment list.
            SharedPreferences previousdataPref = getSharedPreferences("UserData", MODE_PRIVATE);
            String onlyTxt = previousdataPref.getString("Typee", "");
            if (onlyTxt.equals("ImageOne")) {
                btnImageOne.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageOneFile = new File(getPathFromUri(selectedImage));
                // add(index, ...) needs at least that many entries already, so slot N succeeds
                // only after the earlier slots have been filled.
                imageFiles2.add(0, imageOneFile);

            } else if (onlyTxt.equals("ImageTwo")) {
                btnImageTwo.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageTwoFile = new File(getPathFromUri(selectedImage));
                imageFiles2.add(1, imageTwoFile);


            } else if (onlyTxt.equals("ImageThree")) {
                btnImageThree.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageThreeFile = new File(getPathFromUri(selectedImage));
                imageFiles2.add(2, imageThreeFile);


            } else if (onlyTxt.equals("ImageFour")) {
                btnImageFour.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageOneFile = new File(getPathFromUri(selectedImage));
                imageFiles2.add(3, imageOneFile);


            } else if (onlyTxt.equals("ImageFive")) {
                btnImageFive.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue)));

                imageFiveFile = new File(getPathFromUri(selectedImage));
                imageFiles2.add(4, imageFiveFile);

            } else {
                // Online and offline paths keep four parallel lists of equal length, one entry per
                // photo, with blanks as placeholders.
                if (AppUtils.isNetworkAvailable(GU_Edit_EndTaskFormActivity.this)) {
                    pickedFile = new File(getPathFromUri(selectedImage));
                    imageFiles.add(pickedFile);
                    photoPaths.add("");
                    bookingIds.add("");
                    bookingNos.add("");
                    // Horizontal list of the attached photos
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    // 0 is LinearLayoutManager.HORIZONTAL.
                    mLayoutManager.setOrientation(0);
                    attachmentList.setLayoutManager(mLayoutManager);
                    attachmentList.setItemAnimator(new DefaultItemAnimator());

                    // The adapter is rebuilt on every pick, so the list always shows the full
                    // imageFiles contents.
                    TaskPhotoAdapter adapter = new TaskPhotoAdapter(GU_Edit_EndTaskFormActivity.this, imageFiles, photoPaths, bookingIds, bookingNos, "Finish");
                    attachmentList.setAdapter(adapter);
                } else {
                    pickedFile = new File(getPathFromUri(selectedImage));
                    imageFiles.add(pickedFile);
                    // Offline the blank goes into offlineComments instead of photoPaths, matching
                    // TaskPhotoPickerAdapter's arguments.
                    offlineComments.add("");
                    bookingIds.add("");
                    bookingNos.add("");

                    // Horizontal list of the attached photos
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mLayoutManager.setOrientation(0);
                    attachmentList.setLayoutManager(mLayoutManager);
                    attachmentList.setItemAnimator(new DefaultItemAnimator());

                    TaskPhotoPickerAdapter adapter = new TaskPhotoPickerAdapter(GU_Edit_EndTaskFormActivity.this, imageFiles, offlineComments, bookingIds, bookingNos, "Finish");
                    attachmentList.setAdapter(adapter);

                }


            }

            // Clear the "Photoo" and "Typee" SharedPreferences values after processing
            SharedPreferences.Editor editor = getSharedPreferences("UserData", MODE_PRIVATE).edit();
            editor.putString("Photoo", "");
            editor.putString("Typee", "");
            editor.commit();
        }
    }


}
