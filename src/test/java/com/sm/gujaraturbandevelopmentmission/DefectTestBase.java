package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;

/** The defect screens: permissions held from the start, the local store, the booking rows' intents, the photo chooser. */
abstract class DefectTestBase extends DeviceTestBase {

    @Before
    public void permissionsHeld() {
        shadowOf(app).grantPermissions(AppUtils.getRequiredPermissions());
    }

    /** Ticks the check box of the check-list row with this title. */
    static void tick(Activity a, String title) {
        AdapterView<?> grid = (AdapterView<?>) Ui.find(a, "grid_Items");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (Ui.texts(row).contains(title)) {
                ((CheckBox) row.findViewById(R.id.cbBox)).performClick();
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

    /** The local store with the downloaded check lists (two of type Defect). */
    DatabaseHelper store() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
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
