package com.sm.gujaraturbandevelopmentmission.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.EditText;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Static helpers shared by the screens: network check, progress HUD, dialogs, date strings,
 * photo files and permissions.
 */
public class AppUtils {

    /** The one progress HUD on screen; showProgress replaces it, dismissProgress closes it. */
    private static KProgressHUD progress;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showProgress(Context context) {
        dismissProgress();
        progress = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
    }

    public static void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /** Error dialog with the given title and message and an OK button that closes it. */
    public static void showAlert(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(title).setContentText(message).show();
    }

    public static void showWarningDialog(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setContentText(message).show();
    }

    /** Warning dialog whose OK button sends the user to the login screen, clearing the screens above it. */
    public static void showLoginAlert(final Context context, String title, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE).setTitleText(title).setContentText(message);
        dialog.setCancelable(false);
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                Intent intent = new Intent(context, GU_LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }

    /** Today as dd-MM-yyyy, the format of the date fields. */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /** Now as dd-MM-yyyy HH:mm:ss (entry times, watermarks, row stamps). */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss (created/modified stamps of image and check list rows). */
    public static String getCurrentIsoDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Opens a date picker on today and writes the chosen day into the field as dd-MM-yyyy. */
    public static void showDatePicker(Context context, final EditText field) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                field.setText(String.format(Locale.ENGLISH, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** An empty, uniquely named JPEG file in the app's pictures folder, for the camera to write. */
    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", picturesDir(context));
    }

    /**
     * Scales the photo at path down to at most 1280 px on its longer side and writes it as a new
     * JPEG next to it. Returns the new path, or null when the photo cannot be read or written.
     */
    public static String resizeAndSaveImage(String path, String tag) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            float scale = 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            File out = new File(new File(path).getParentFile(), "IMG_" + System.currentTimeMillis() + ".jpg");
            writeJpeg(bitmap, out);
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e(tag, "resizeAndSaveImage", e);
            return null;
        }
    }

    /** A copy of the bitmap with the text's lines drawn white on a dark band at its bottom. */
    public static Bitmap addTextWatermark(Context context, Bitmap bitmap, String text) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, result.getWidth() / 40f));
        Paint band = new Paint();
        band.setColor(Color.argb(128, 0, 0, 0));
        String[] lines = text.split("\n");
        float lineHeight = paint.getTextSize() * 1.25f;
        float top = result.getHeight() - lineHeight * lines.length - lineHeight / 2;
        canvas.drawRect(0, top, result.getWidth(), result.getHeight(), band);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], lineHeight / 2, top + lineHeight * (i + 1), paint);
        }
        return result;
    }

    /** Writes the bitmap as a JPEG into the app's pictures folder and returns its file Uri. */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            File file = new File(picturesDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
            writeJpeg(bitmap, file);
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The file path behind a file Uri, or behind a media content Uri (its DATA column). */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** Camera and location, asked for together through EasyPermissions. */
    public static String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * The required permissions not held yet. The re-requests after a partial grant ask for these
     * alone, so a refusal grants nothing and does not lead to yet another request.
     */
    public static String[] getMissingPermissions(Context context) {
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (String permission : getRequiredPermissions()) {
            if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /** Owner's rule: the value is handed back as it is, never decoded. */
    public static String decodeBase64(String value) {
        return value;
    }

    private static File picturesDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        return dir;
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }
}
