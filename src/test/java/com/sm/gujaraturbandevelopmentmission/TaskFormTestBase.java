package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device the start and edit-start forms run on: a camera app, a GPS fix (ShadowLocationManager)
 * and a geocoder that knows the street; plus the user's moves on those forms.
 */
@Config(shadows = TaskFormTestBase.StreetGeocoder.class)
public abstract class TaskFormTestBase extends AppTestBase {

    /** ShadowGeocoder answers per instance and the forms make their own; this one names any fix. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, lat > 22.84 ? "Station Road, Bavla" : "Gandhi Chowk, Bavla");
            List<Address> list = new ArrayList<>();
            list.add(a);
            return list;
        }
    }

    static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Before
    public void cameraAndFix() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        fixAt(22.8301, 72.3702);
    }

    static void fixAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The signed-in user's dashboard with its list loaded (or read from the local store). */
    GU_DashboardActivity dashboard() {
        GU_DashboardActivity dash = Robolectric.buildActivity(GU_DashboardActivity.class).setup().get();
        assertTrue(Ui.until(() -> shown(dash, "txtTaskNo") != null, 8000));
        return dash;
    }

    /** The first view with that id that is on screen (list rows hide the buttons they don't offer). */
    static View shown(Activity a, String idName) {
        return shown(a.getWindow().getDecorView(), a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the permission request the form made, granting all. */
    static void grant(Activity a) {
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        Ui.settle(20);
    }

    /** Types the parking name and taps its suggestion in the (filtered) drop-down. */
    static void chooseParking(Activity a, String name) {
        AutoCompleteTextView field = (AutoCompleteTextView) Ui.find(a, "atLocation");
        field.setText(name);
        Ui.settle(50);
        ListView dropDown = new ListView(a);
        dropDown.setAdapter(field.getAdapter());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (name.equals(field.getAdapter().getItem(i))) {
                field.getOnItemClickListener().onItemClick(dropDown, null, i, i);
                return;
            }
        }
        throw new AssertionError("no suggestion " + name);
    }

    /** Taps a time field, picks today in the date picker, then hour:minute in the time picker. */
    static void pickTime(Activity a, String field, int hour, int minute) {
        Ui.find(a, field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), TODAY);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(20);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(20);
    }

    /** Opens the check list dialog (loading it when needed), ticks the given rows, OK. */
    static void tickCheckList(Activity a, int... rows) {
        Ui.find(a, "LinChecklist").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) Ui.dialog();
        for (int row : rows) {
            dialog.getListView().performItemClick(null, row, row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle(20);
    }

    /** The camera app: writes a real JPEG to the file the form handed it (EXTRA_OUTPUT), RESULT_OK. */
    static void takePicture(Activity a, String outputPath) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            asked = shadowOf(a).getNextStartedActivityForResult();
        }
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.toString().startsWith("content://" + a.getPackageName() + ".provider/"));
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 140, 60));
        try (FileOutputStream os = new FileOutputStream(outputPath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        Ui.settle(200);
    }

    static void type(Activity a, String field, String text) {
        ((EditText) Ui.find(a, field)).setText(text);
    }

    static String text(Activity a, String id) {
        return ((TextView) Ui.find(a, id)).getText().toString();
    }

    /** The texts of the showing dialog. */
    static List<String> dialogTexts() {
        return Ui.texts(Ui.dialog().getWindow().getDecorView());
    }

    /** Taps Submit and returns the toast it shows (null when none). */
    static String submit(Activity a) {
        org.robolectric.shadows.ShadowToast.reset();
        Ui.find(a, "txtSubmit").performClick();
        Ui.settle(20);
        return Ui.toast();
    }

    static String today(String pattern) {
        return new java.text.SimpleDateFormat(pattern, Locale.ENGLISH).format(new java.util.Date());
    }
}
