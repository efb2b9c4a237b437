/*
 * Tests the attendance screen for one safety item, opened by clicking a row of the check list. The
 * screen shows the item name and saves a camera photo into the app's external pictures folder. It
 * fills the latitude, longitude and address labels from the device fix. One test grants every
 * required permission up front. The other walks the request with code 102 through a denial, a
 * partial grant and a full grant, then turns both location providers off.
 */
package com.sm.gujaraturbandevelopmentmission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListAttendanceActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 3 of issue 10: an item's attendance photo and the current location with its address. */
public class GU_CheckListAttendanceActivityTest extends DeviceTestBase {

    /**
     * Reads the three labels in a fixed order, so a whole location is compared with one
     * assertEquals.
     */
    private static List<String> labels(Activity screen) {
        return Arrays.asList(text(screen, "txtLatitude"), text(screen, "txtLongitude"), text(screen, "txtAddress"));
    }

    /**
     * Builds the expected labels: each resource prefix followed directly by the value. For
     * example, 22.83 appends "22.83" to the latitude prefix, and the address text comes from the
     * address helper for the same point.
     */
    private static List<String> expected(Activity screen, double latitude, double longitude) {
        return Arrays.asList(screen.getString(R.string.latitude2) + latitude, screen.getString(R.string.longitude2) + longitude,
                screen.getString(R.string.current_address2) + address(latitude, longitude));
    }

    /** The attendance screen as the check list's row for the item opens it. */
    private GU_CheckListAttendanceActivity openItem(int row) throws Exception {
        // Settling 50 ms lets the list lay out its rows; until then getChildAt has no row to
        // click.
        GU_CheckListActivity list = start(GU_CheckListActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        Ui.settle(50);
        ((RecyclerView) Ui.find(list, "rvViewAll")).getChildAt(row).findViewById(R.id.LinMain).performClick();
        return (GU_CheckListAttendanceActivity) Ui.follow();
    }

    private File[] pictures() {
        // listFiles returns null when the directory cannot be listed, so an empty array keeps the
        // count usable.
        File[] files = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void takesPhotoAndFetchesLocation() throws Exception {
        shadowOf(app).grantPermissions(AppUtils.getRequiredPermissions());
        fixAt(22.83, 72.36);
        // Row 4 is the fifth item, Mask.
        GU_CheckListAttendanceActivity screen = openItem(4);
        assertEquals("Mask", text(screen, "txtCheckListName"));
        // Permissions held: the location is read at once.
        assertEquals(expected(screen, 22.83, 72.36), labels(screen));

        ImageView photo = (ImageView) Ui.find(screen, "imgPhoto");
        // The tint is the visible change: it is null before a photo is taken and blue after one.
        assertNull(photo.getImageTintList());
        // The count is taken before the click, so exactly one new file must appear whatever
        // earlier tests left behind.
        int before = pictures().length;
        photo.performClick();
        Ui.takePhoto(screen);
        Ui.settle(50);
        assertEquals(before + 1, pictures().length);
        assertEquals(screen.getColor(R.color.blue), photo.getImageTintList().getDefaultColor());

        fixAt(22.99, 72.5);
        Ui.find(screen, "txtFetchLocation").performClick();
        // Clicking fetch clears all three labels at once. The new fix only shows after the main
        // looper runs 2.5 s of posted work.
        assertEquals(Arrays.asList("", "", ""), labels(screen));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(expected(screen, 22.99, 72.5), labels(screen));
        // The screen sends and stores nothing.
        assertTrue(server.received().isEmpty());
    }

    /** Without permissions it asks (102); a denial toasts, a partial grant asks again, a grant reads the location; GPS off asks for settings. */
    @Test
    public void permissionAndLocationBranches() throws Exception {
        fixAt(23.02, 72.57);
        GU_CheckListAttendanceActivity screen = openItem(0);
        // Without granted permissions, opening the item requests them with code 102 and leaves the
        // labels empty.
        assertEquals(102, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList("", "", ""), labels(screen));
        answerPermissions(screen, false);
        assertEquals("Permission not granted.", Ui.toast());
        assertEquals(Arrays.asList("", "", ""), labels(screen));

        // Only the camera granted: the missing permissions are asked for again by their names.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The results follow the order of getRequiredPermissions: camera granted (0) and both
        // location permissions denied (-1). The screen then re-requests just those two.
        screen.onRequestPermissionsResult(102, AppUtils.getRequiredPermissions(), new int[]{0, -1, -1});
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        answerPermissions(screen, true);
        assertEquals(expected(screen, 23.02, 72.57), labels(screen));

        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // Turning both providers off leaves no source for a fix, so the fetch opens a dialog
        // offering GPS settings.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Ui.find(screen, "txtFetchLocation").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(Ui.dialog());
        assertTrue(Ui.dialogTexts().contains("GPS settings"));
    }
}
