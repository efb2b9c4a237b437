/*
 * Tests the dashboard's offline work: downloading lists and today's bookings into the local store,
 * tabs that read that store when offline, and uploading what was done offline. Tests sign in,
 * download, write rows into the store as the forms' offline branches do (workOffline), then
 * trigger LinUpload or LinDownload and compare the server's state with the store's pending rows.
 * Failure cases replace server routes with handlers that throw or refuse, keep the handlers that
 * server.route returns, and put them back for a second sync on the same screen.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import api.model.BookingTask;
import api.model.BookingTaskDetail;
import app.tab.BookingListFragment;
import app.tab.DefectTabFragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Handler;
import server.Request;
import server.State;

/** The dashboard's offline work: download into the local store, offline lists, upload. */
public class OfflineSyncTest extends AppTestBase {

    /**
     * Opened on the base class's app context and queried directly to check what download and
     * upload wrote.
     */
    private final DatabaseHelper store = new DatabaseHelper(app);

    private static boolean dialogShows(Activity a, int text) {
        // True once the resource text is among the dialog texts within 8000 ms.
        return Ui.until(() -> Ui.dialogTexts().contains(a.getString(text)), 8000);
    }

    /**
     * Writes an 8x8 JPEG under the app's files directory, so stored image paths point at real,
     * non-empty files that upload can send.
     */
    private File image(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Try-with-resources closes the stream even if compressing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private static List<String> rowTexts(RecyclerView list) {
        // Measuring at 360 wide and up to 4000 high, then laying out, makes the list create its
        // row views so their texts can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 360, 4000);
        return Ui.texts(list);
    }

    @Test
    public void downloadFillsTheStore() throws Exception {
        signIn("101");
        download();
        // The download asks only for Assigned bookings.
        assertEquals("Assigned", server.last("OfflineBooking/getOfflineVehicleBooking").param("BookingStatus"));

        // Four Task and two Defect checklists, the six the last test also counts.
        assertEquals(4, store.getCheckLists("Task").size());
        assertEquals(2, store.getCheckLists("Defect").size());
        assertEquals("Bavla Depot", store.getParkingLocations().get(0).get("ParkingLocationName"));
        assertEquals(2, store.getParkingLocations().size());
        // Only today's Assigned booking of this user: 201 with its task detail 301.
        List<BookingTask> bookings = store.getBookings("101", AppUtils.getCurrentDate(), "");
        assertEquals(1, bookings.size());
        assertEquals("BK-0201", bookings.get(0).getBookingNo());
        assertEquals("Bavla", bookings.get(0).getCity());
        HashMap<String, String> row = store.getBookingTaskDetails("201").get(0);
        // The row map is turned into a BookingTaskDetail through JSON, so the check goes through
        // the model's own field names.
        BookingTaskDetail detail = new Gson().fromJson(new Gson().toJson(row), BookingTaskDetail.class);
        assertEquals("301", String.valueOf(detail.getBookingTaskDetailId()));
        // AssignDateTime is stored exactly as the server holds it.
        assertEquals(State.str(server.state().find("bookings", "BookingID", "201").getAsJsonArray("BookingTaskDetail")
                .get(0).getAsJsonObject(), "AssignDateTime"), detail.getAssignDateTime());
    }

    @Test
    public void offlineTabsReadTheStore() throws Exception {
        signIn("101");
        GU_DashboardActivity dashboard = download();
        // A booking started here offline (as the start form's offline branch stores it).
        store.updateBookingStatus("201", "Started");
        offline();
        // Reopened after going offline so the tabs load from the store.
        dashboard = dashboard();
        RecyclerView startList = BookingListFragment.getInstance().getView().findViewById(R.id.rvViewAll);
        assertTrue(rowTexts(startList).contains("BK-0201"));
        // Booking 201, marked Started in the store, gives exactly one row on each tab.
        assertEquals(1, startList.getAdapter().getItemCount());
        // Page 1 holds the finish tab read next.
        dashboard.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        Ui.settle(200);
        RecyclerView finishList = DefectTabFragment.getInstance().getView().findViewById(R.id.rvViewAll);
        assertTrue(rowTexts(finishList).contains("BK-0201"));
        assertEquals(1, finishList.getAdapter().getItemCount());
    }

    /** Booking 201 started and finished here offline, a defect and a signature: the forms' offline writes. */
    private void workOffline() throws Exception {
        // Two timestamp forms: now for the finish and defect rows, iso for checklist and image
        // rows.
        String now = AppUtils.getCurrentDateTime(), iso = AppUtils.getCurrentIsoDate();
        // One Start checklist item with id 2, which later arrives as CheckListData
        // [{"CheckListID":"2"}].
        store.insertBookingCheckList("201", "301", "2", "Start", "1", "0", iso, iso);
        store.insertBookingImage("201", "301", "Start", image("start.jpg").toString(), "1", "0", iso, iso);
        store.updateStartBooking("201", "301", "1", "16-12-2026 07:00", "16-12-2026 07:30", "1000", "1012", "50", "60",
                "22.83", "72.36", "Bus stand, Bavla", "Vehicle User", "101", "Started", "16-12-2026 07:31:00");
        store.updateBookingStatus("201", "Started");
        store.insertBookingImage("201", "301", "Finish", image("finish.jpg").toString(), "1", "0", iso, iso);
        store.updateFinishBooking("201", "301", "16-12-2026 11:00", "1020", "16-12-2026 11:30", "1030", "58", "66", "2",
                "10", "", "", "", "Yes", "Yes", "1", "1", "1", "1", "1", "22.84", "72.37", "Depot", "Day", "8", "6",
                "Vehicle User", "101", "3", "Finished", now, "Cleaned.", "", "", "", "");
        store.updateBookingStatus("201", "Finished");
        store.insertBookingDefect("201", "301", "101", "Broken cover", "22.83", "72.36", "Bus stand", "Cracked.",
                "Vehicle User", "101", "1", "0", now, now, "BK-0201");
        // The store assigns the defect's id, and the checklist and image rows below need it.
        String defectId = store.getBookingDefects("201").get(0).get("BookingDefectID");
        store.insertDefectCheckList(defectId, "5", "1", "0", now, now);
        store.insertDefectImage(defectId, image("defect.jpg").toString(), "1", "0", now, now);
        // A second defect, on another booking: each defect is read at its own index.
        store.insertBookingDefect("202", "302", "101", "Silt heap", "22.82", "72.35", "Gandhi Chowk", "Left on road.",
                "Vehicle User", "101", "1", "0", now, now, "BK-0202");
        // Both pads' images are real files, so the signature upload can send them.
        store.insertDefectSignature("201", "301", image("sup.png").toString(), image("mun.png").toString(), "", now, "", "",
                "1", "0", now, now);
    }

    @Test
    public void uploadSendsWhatWasDoneOffline() throws Exception {
        signIn("101");
        GU_DashboardActivity dashboard = download();
        workOffline();

        menu(dashboard, "LinUpload");
        assertTrue(dialogShows(dashboard, R.string.success_upload));
        // The success dialog can show before the signature request arrives, so the test waits for
        // that request too.
        assertTrue(Ui.until(() -> server.last("OfflineBooking/setSyncOfflineDefectSignature") != null, 5000));

        Request started = server.last("OfflineBooking/setSyncOfflineStartBooking");
        assertEquals("BK-0201", started.param("BookingNo"));
        assertEquals("[{\"CheckListID\":\"2\"}]", started.param("CheckListData"));
        JsonObject booking = server.state().find("bookings", "BookingID", "201");
        assertEquals("Finished", State.str(booking, "BookingStatus"));
        JsonObject detail = booking.getAsJsonArray("BookingTaskDetail").get(0).getAsJsonObject();
        assertEquals("1012", State.str(detail, "VehicleReachedLocationOdometer"));
        assertEquals("16-12-2026 07:31:00", State.str(detail, "BookingStartDateTime"));
        assertEquals("1030", State.str(detail, "VehicleReachedParkingOdometer"));
        assertEquals("Cleaned.", State.str(detail, "BookingFinishRemarks"));
        JsonArray images = detail.getAsJsonArray("BookingTaskImageDetail");
        // The Start and the Finish image; the file for index 1 must exist in the server's storage.
        assertEquals(2, images.size());
        assertTrue(server.storedFile(State.str(images.get(1).getAsJsonObject(), "WorkImage")).toFile().isFile());

        JsonObject defect = server.state().find("defects", "DefectName", "Broken cover");
        assertNotNull(defect);
        assertEquals("BK-0201", State.str(defect, "BookingNo"));
        assertEquals(1, defect.getAsJsonArray("BookingDefectImageDetail").size());
        assertEquals("5", State.str(defect.getAsJsonArray("BookingDefectCheckListDetail").get(0).getAsJsonObject(), "CheckListID"));
        // The second defect keeps its own booking number, BK-0202.
        assertEquals("BK-0202", State.str(server.state().find("defects", "DefectName", "Silt heap"), "BookingNo"));
        JsonObject signature = server.state().find("signatures", "BookingID", "201");
        assertTrue(server.storedFile(State.str(signature, "MuncipalityUserSignatureImage")).toFile().isFile());

        // After a full success no pending booking, defect or signature remains.
        assertTrue(store.getPendingBookings("101").isEmpty());
        assertTrue(store.getPendingDefects("101", "").isEmpty());
        assertTrue(store.getPendingSignatures("101").isEmpty());
    }

    /** Failed or refused replies keep their rows and report no success; a second sync in the same screen sends them. */
    @Test
    public void failedRepliesKeepTheirRowsForTheNextSync() throws Exception {
        signIn("101");
        GU_DashboardActivity dashboard = download();
        workOffline();
        String finish = "OfflineBooking/setSyncOfflineFinishBooking", defect = "OfflineBooking/setSyncOfflineDefect",
                signature = "OfflineBooking/setSyncOfflineDefectSignature";
        // route returns the handler it replaces; it is kept to be restored before the second sync.
        Handler finishes = server.route(finish, (request, state) -> {
            throw new IllegalStateException("Server busy");
        });
        // A refusal: status "0" with a message, no exception.
        Handler defects = server.route(defect, (request, state) -> Handler.answer("0", "Not saved.", null));
        Handler signatures = server.route(signature, (request, state) -> {
            throw new IllegalStateException("Server busy");
        });

        menu(dashboard, "LinUpload");
        assertTrue(Ui.until(() -> server.last(signature) != null, 5000));
        Ui.settle(1000);
        // Every dialog shown is checked, so even a stacked dialog must not be showing
        // success_upload.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing() && Ui.texts(shown.getWindow().getDecorView()).contains(app.getString(R.string.success_upload)));
        }
        assertEquals(1, store.getPendingBookings("101").size());
        // Both images of booking 201 are still stored.
        assertEquals(2, store.getBookingImagePaths("201", "Start").size() + store.getBookingImagePaths("201", "Finish").size());
        // Both defects stay pending, since the defect route refused them.
        assertEquals(2, store.getPendingDefects("101", "").size());
        assertEquals(1, store.getPendingSignatures("101").size());

        server.route(finish, finishes);
        server.route(defect, defects);
        server.route(signature, signatures);
        // The same dashboard instance runs the second sync with the restored handlers.
        menu(dashboard, "LinUpload");
        assertTrue(dialogShows(dashboard, R.string.success_upload));
        assertEquals("Cleaned.", State.str(server.state().find("bookings", "BookingID", "201").getAsJsonArray("BookingTaskDetail")
                .get(0).getAsJsonObject(), "BookingFinishRemarks"));
        assertNotNull(server.state().find("signatures", "BookingID", "201"));
        assertTrue(store.getPendingBookings("101").isEmpty());
        assertTrue(store.getPendingDefects("101", "").isEmpty());
        assertTrue(store.getPendingSignatures("101").isEmpty());
    }

    @Test
    public void noDataNothingPendingAndNoNetwork() throws Exception {
        // User 103 has no booking today.
        signIn("103");
        GU_DashboardActivity dashboard = dashboard();
        assertTrue(dialogShows(dashboard, R.string.no_data)); // the start tab has no booking either
        Ui.dialog().dismiss();
        // No booking of this user today: "No Data Found." shows no_data; the lists are stored.
        menu(dashboard, "LinDownload");
        assertTrue(dialogShows(dashboard, R.string.no_data));
        assertEquals("103", server.last("OfflineBooking/getOfflineVehicleBooking").param("VehicleUserID"));
        // The lists are stored even when no booking comes: 4 + 2 checklists.
        assertEquals(6, store.getCheckLists("Task").size() + store.getCheckLists("Defect").size());
        assertTrue(store.getBookings("103", AppUtils.getCurrentDate(), "").isEmpty());
        Ui.dialog().dismiss();

        // The sync button uploads; with nothing pending it says no_data and sends nothing.
        Ui.find(dashboard, "imgSync").performClick();
        // tvOk confirms the sync.
        Ui.find(dashboard, "tvOk").performClick();
        assertTrue(dialogShows(dashboard, R.string.no_data));
        // With nothing pending, no start booking was sent.
        assertEquals(null, server.last("OfflineBooking/setSyncOfflineStartBooking"));
        Ui.dialog().dismiss();

        // The network drops once the parking locations have come: the chain stops with the toast
        // and closes its progress.
        Handler parking = server.route("ParkingLoction/getParkingLocation", null);
        server.route("ParkingLoction/getParkingLocation", (request, state) -> {
            offline();
            return parking.handle(request, state);
        });
        menu(dashboard, "LinDownload");
        assertTrue(Ui.until(() -> "Network unavailable.Please try again later.".equals(Ui.toast()), 5000));
        // The progress dialog is closed, so no dialog shows.
        assertEquals(null, Ui.dialog());

        // Without a network neither chain starts.
        offline();
        // The count before both offline attempts.
        int requests = server.received().size();
        menu(dashboard, "LinDownload");
        assertEquals("Network unavailable.Please try again later.", Ui.toast());
        menu(dashboard, "LinUpload");
        Ui.settle(200);
        // Neither chain sent any request.
        assertEquals(requests, server.received().size());
    }
}
