package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device the form screens run on: a camera app, a GPS fix, a geocoder, permissions the user
 * answers; plus the user's moves on the forms (typing, pickers, speech, Submit).
 */
@Config(shadows = DeviceTestBase.Places.class)
public abstract class DeviceTestBase extends AppTestBase {

    static final double LAT = 22.8301, LNG = 72.3702;
    static final String TODAY = AppUtils.getCurrentDate();

    /**
     * The geocoder: ShadowGeocoder answers per instance and the screens make a new Geocoder for
     * each look-up, so this one answers every instance alike, naming the place by the coordinates asked.
     */
    @Implements(Geocoder.class)
    public static class Places {
        /** False: the geocoder finds nothing. */
        static boolean finds;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address found = new Address(Locale.ENGLISH);
            found.setAddressLine(0, address(lat, lng));
            return finds ? List.of(found) : List.of();
        }
    }

    @Before
    public void device() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Places.finds = true;
        fixAt(LAT, LNG);
    }

    /** The address line the geocoder gives for that position. */
    static String address(double lat, double lng) {
        return "Gandhi Chowk, Bavla (" + lat + "," + lng + ")";
    }

    /** The GPS reports a new fix. */
    void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The user answers the screen's last permission request: all allowed, or all denied. */
    void answerPermissions(Activity screen, boolean allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        Ui.settle(50);
    }

    static String text(Activity screen, String id) {
        return ((TextView) Ui.find(screen, id)).getText().toString();
    }

    static void type(Activity screen, String id, String text) {
        ((TextView) Ui.find(screen, id)).setText(text);
    }

    static void click(Activity screen, String id) {
        Ui.find(screen, id).performClick();
        Ui.settle(50);
    }

    /** Taps a date-time field, picks today in its date picker, then hour:minute in the time picker. */
    static void pickToday(Activity screen, String field, int hour, int minute) {
        click(screen, field);
        Calendar now = Calendar.getInstance();
        pickDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        pickTime(hour, minute);
    }

    /** Picks the day in the showing date picker (month from 0). */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(50);
    }

    /** Picks the time in the showing time picker. */
    static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(50);
    }

    /** Answers the speech recogniser the screen started with the recognised texts; its intent. */
    static Intent speak(Activity screen, String... said) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said))));
        return asked;
    }

    /** Taps Submit; the toast it shows (null when none). */
    static String submit(Activity screen) {
        ShadowToast.reset();
        click(screen, "txtSubmit");
        return Ui.toast();
    }
}
