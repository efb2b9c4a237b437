package com.sm.gujaraturbandevelopmentmission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListAttendanceActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 3 of issue 10: an item's attendance photo and the current location with its address. */
@Config(shadows = GU_CheckListAttendanceActivityTest.NamedPlaceGeocoder.class)
public class GU_CheckListAttendanceActivityTest extends AppTestBase {

    /** The platform's geocoder, which has no service here: it names the place by its coordinates. */
    @Implements(Geocoder.class)
    public static class NamedPlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Ward 3, Bavla (" + latitude + ")");
            return Collections.singletonList(address);
        }
    }

    /** AppUtils keeps the progress HUD statically: close it while its window still stands. */
    @After
    public void closeProgress() {
        AppUtils.dismissProgress();
    }

    private static void placeDevice(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private static List<String> labels(Activity screen) {
        return Arrays.asList(((TextView) Ui.find(screen, "txtLatitude")).getText().toString(),
                ((TextView) Ui.find(screen, "txtLongitude")).getText().toString(),
                ((TextView) Ui.find(screen, "txtAddress")).getText().toString());
    }

    private static List<String> expected(Activity screen, String latitude, String longitude) {
        return Arrays.asList(screen.getString(R.string.latitude2) + latitude, screen.getString(R.string.longitude2) + longitude,
                screen.getString(R.string.current_address2) + "Ward 3, Bavla (" + latitude + ")");
    }

    /** The attendance screen as the check list's row for the item opens it. */
    private GU_CheckListAttendanceActivity openItem(int row) throws Exception {
        GU_CheckListActivity list = start(GU_CheckListActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        Ui.settle(50);
        ((RecyclerView) Ui.find(list, "rvViewAll")).getChildAt(row).findViewById(R.id.LinMain).performClick();
        return (GU_CheckListAttendanceActivity) Ui.follow();
    }

    private static File[] pictures() {
        File[] files = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void takesPhotoAndFetchesLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.getRequiredPermissions());
        placeDevice(22.83, 72.36);
        GU_CheckListAttendanceActivity screen = openItem(4);
        assertEquals("Mask", ((TextView) Ui.find(screen, "txtCheckListName")).getText().toString());
        // Permissions held: the location is read at once.
        assertEquals(expected(screen, "22.83", "72.36"), labels(screen));

        ImageView photo = (ImageView) Ui.find(screen, "imgPhoto");
        assertNull(photo.getImageTintList());
        int before = pictures().length;
        photo.performClick();
        Ui.takePhoto(screen);
        Ui.settle(50);
        assertEquals(before + 1, pictures().length);
        assertEquals(screen.getColor(R.color.blue), photo.getImageTintList().getDefaultColor());

        placeDevice(22.99, 72.5);
        Ui.find(screen, "txtFetchLocation").performClick();
        assertEquals(Arrays.asList("", "", ""), labels(screen));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(expected(screen, "22.99", "72.5"), labels(screen));
        // The screen sends and stores nothing.
        assertTrue(server.received().isEmpty());
    }

    /** Without permissions it asks (102); a denial toasts, a grant reads the location; GPS off asks for settings. */
    @Test
    public void permissionAndLocationBranches() throws Exception {
        placeDevice(23.02, 72.57);
        GU_CheckListAttendanceActivity screen = openItem(0);
        assertEquals(102, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("", "", ""), labels(screen));
        String[] perms = AppUtils.getRequiredPermissions();
        int[] results = new int[perms.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(102, perms, results);
        assertEquals("Permission not granted.", Ui.toast());
        assertEquals(Arrays.asList("", "", ""), labels(screen));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(102, perms, results);
        assertEquals(expected(screen, "23.02", "72.57"), labels(screen));

        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Ui.find(screen, "txtFetchLocation").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(Ui.dialog());
        assertTrue(Ui.texts(Ui.dialog().getWindow().getDecorView()).contains("GPS settings"));
    }
}
