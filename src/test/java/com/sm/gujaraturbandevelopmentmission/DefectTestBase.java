package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device the defect screens see: permissions, a location fix with its address, a camera. */
@Config(shadows = DefectTestBase.Places.class)
abstract class DefectTestBase extends AppTestBase {

    static final double LAT = 22.8301, LNG = 72.3698;
    static final String ADDRESS = "Bus Stand Road, Bavla";

    Context ctx;

    @Before
    public void device() {
        ctx = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getRequiredPermissions());
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        geocodes(ADDRESS);
        ComponentName camera = new ComponentName("com.example.camera", "Camera");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** What the geocoder answers for any position (null: nothing). */
    static void geocodes(String line) {
        Places.line = line;
    }

    /**
     * The geocoder: ShadowGeocoder keeps its answer per instance, and the screens make a new
     * Geocoder for each look-up, so this one answers every instance alike.
     */
    @Implements(Geocoder.class)
    public static class Places {
        static String line;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            if (line == null) return new ArrayList<>();
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, line + " (" + lat + "," + lng + ")");
            return new ArrayList<>(Arrays.asList(a));
        }
    }

    void offline() {
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The dashboard of the signed-in user, its booking list loaded. */
    GU_DashboardActivity dashboard() throws Exception {
        GU_DashboardActivity dash = start(GU_DashboardActivity.class, new Intent());
        assertTrue(Ui.until(() -> Ui.find(dash, "txtDefect") != null, 8000));
        return dash;
    }

    static View view(Activity a, String id) {
        return Ui.find(a, id);
    }

    static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    static void type(Activity a, String id, String value) {
        ((TextView) view(a, id)).setText(value);
    }

    /** Ticks the check box of the check-list row with this title. */
    static void tick(Activity a, String title) {
        AdapterView<?> grid = (AdapterView<?>) view(a, "grid_Items");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (Ui.texts(row).contains(title)) {
                ((CheckBox) row.findViewById(a.getResources().getIdentifier("cbBox", "id", a.getPackageName()))).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Picks the chooser's item (0 gallery, 1 camera) in the showing list dialog. */
    static void choose(int which) {
        AlertDialog d = (AlertDialog) Ui.dialog();
        d.getListView().performItemClick(null, which, which);
        Ui.settle(20);
    }

    /** Answers the speech recogniser the screen started with the spoken text; its intent. */
    static Intent speak(Activity a, String said) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(asked.getAction()));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said))));
        return asked;
    }

    static boolean dialogSays(String text) {
        return Ui.dialog() != null && Ui.texts(Ui.dialog().getWindow().getDecorView()).contains(text);
    }

    /** The local store with the downloaded check lists (two of type Defect). */
    DatabaseHelper store() throws Exception {
        DatabaseHelper db = new DatabaseHelper(ctx);
        db.createDatabase();
        db.insertCheckList("5", "1", "2", "Manhole cover damaged", "Admin", "1", "true", "false", "", "", "Defect");
        db.insertCheckList("6", "1", "2", "Pipeline blockage", "Admin", "1", "true", "false", "", "", "Defect");
        db.insertCheckList("1", "1", "2", "Jetting machine checked", "Admin", "1", "true", "false", "", "", "Task");
        return db;
    }

    /** Stores a defect of booking 201 as an offline add does; its id. */
    static String storeDefect(DatabaseHelper db, String name) {
        db.insertBookingDefect("201", "301", "101", name, "22.8", "72.3", "Old place", "Old remark", "Vehicle User", "101", "1", "0", "01-01-2026 10:00", "01-01-2026 10:00:00", "BK-0201");
        return db.getBookingDefects("201").get(0).get("BookingDefectID");
    }

    /** The intent an offline booking row builds for the defect screen (no vehicle number). */
    static Intent offlineIntent(String bookingId) {
        return new Intent().putExtra("BookingID", bookingId).putExtra("BookingTaskDetailID", "301")
                .putExtra("BookingNo", "BK-0" + bookingId).putExtra("EntryByUserType", "Admin").putExtra("EntryByUserID", "1");
    }

    /** The intent an online booking row builds for the defect screen. */
    static Intent onlineIntent(String bookingId) {
        return offlineIntent(bookingId).putExtra("BookingTaskDetailID", "3" + bookingId.substring(1)).putExtra("VehicleNo", "GJ01AB1234");
    }

    /** Answers the gallery pick the screen started with a file uri of a real picture. */
    static File pickFromGallery(Activity a) throws Exception {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_PICK.equals(asked.getAction()));
        File f = new File(a.getCacheDir(), "gallery_" + System.nanoTime() + ".jpg");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return f;
    }
}
