/*
 * Robolectric tests that drive the start-task form the way a user does and check what it shows,
 * what it sends and what it stores. The tests reach the form in two ways: by tapping Start on the
 * dashboard's first row, or by launching it directly with the extras the dashboard would put. Each
 * test signs in first, because the form and the dashboard are opened only after a session exists.
 * Online checks read the base class's `server` record of requests and its state; offline checks
 * read the local `DatabaseHelper`. `submit` returns the form's validation message, or null once
 * every rule passes and the confirm dialog opens.
 */
package com.sm.gujaraturbandevelopmentmission;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.config2.ServerUrls;
import server.Request;
import server.State;

/** Start a task: the start form opened by Start on an Assigned row, online and offline. */
public class StartTaskFormTest extends TaskFormTestBase {

    /** Types the parking name and taps its suggestion in the (filtered) drop-down. */
    private static void chooseParking(Activity a, String name) {
        // The filter runs on the main looper, so the text is set and the looper is settled for 50
        // ms before the adapter holds the filtered suggestions.
        AutoCompleteTextView field = (AutoCompleteTextView) Ui.find(a, "atLocation");
        field.setText(name);
        Ui.settle(50);
        // The item-click listener expects an AdapterView parent, so a throwaway ListView over the
        // same adapter stands in for the popup; the position is passed as both position and id.
        ListView dropDown = new ListView(a);
        dropDown.setAdapter(field.getAdapter());
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            // Only an item equal to the exact name matches, so a near match such as a different
            // case counts as missing.
            if (name.equals(field.getAdapter().getItem(i))) {
                field.getOnItemClickListener().onItemClick(dropDown, null, i, i);
                return;
            }
        }
        // Failing here names the missing suggestion, rather than letting a later assert fail on an
        // empty location.
        throw new AssertionError("no suggestion " + name);
    }

    /**
     * `shown` returns the first visible `txtAction`, which is the first dashboard row offering
     * Start; `Ui.follow` launches the activity the click asked for.
     */
    private GU_StartTaskFormActivity startFirstRow(GU_DashboardActivity dash) throws Exception {
        shown(dash, "txtAction").performClick();
        return (GU_StartTaskFormActivity) Ui.follow();
    }

    /** The form as Start on BK-0201 opens it (the extras StartTaskAdapter2 puts), loaded. */
    private GU_StartTaskFormActivity openForm() throws Exception {
        // The extras match those used by the first dashboard row, so the direct launch and the
        // dashboard launch load the same booking.
        signIn("101");
        Intent intent = new Intent().putExtra("BookingTaskDetailID", "301").putExtra("BookingID", "201")
                .putExtra("BookingNo", "BK-0201").putExtra("BookingDate", TODAY).putExtra("VehicleNo", "GJ01AB1234");
        GU_StartTaskFormActivity form = start(GU_StartTaskFormActivity.class, intent);
        // A non-empty odometer means the last finished task has loaded and its reading, the lower
        // bound, is in place; later odometer rules depend on it.
        assertTrue(Ui.until(() -> text(form, "etdOdometer").length() > 0, 8000));
        return form;
    }

    @Test
    public void startOnline() throws Exception {
        signIn("101");
        GU_StartTaskFormActivity form = startFirstRow(dashboard());
        assertEquals("BK-0201", form.getIntent().getStringExtra("BookingNo"));
        assertEquals("Start Task (GJ01AB1234)", text(form, "txtTitle"));
        // Parking locations, then the vehicle's last finished task: its odometer is the lower bound.
        assertTrue(Ui.until(() -> text(form, "etdOdometer").equals("12410"), 8000));
        // The lookup of the vehicle's previous task is keyed by the booking date extra, not by the
        // current date.
        assertEquals(TODAY, server.last("Booking/getVehicleOldTaskData").param("BookingDate"));

        // Granting the permissions reads the fix and its address (no camera opens).
        answerPermissions(form, true);
        // Latitude appears to four decimals, so the granted fix at LAT shows as 22.8301.
        assertEquals("22.8301", text(form, "etdLatitude"));
        assertEquals(address(LAT, LNG), text(form, "etdCurrentAddress"));
        // Every activity started for a result is drained here, and none may be the camera, so
        // granting permissions only reads the location.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        }
        fixAt(22.8452, 72.3711);
        Ui.find(form, "txtFetchLocation").performClick();
        // The fetch clears the field at once, and the new fix arrives only after 2.5 s of looper
        // time.
        assertEquals("", text(form, "etdLatitude"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("22.8452", text(form, "etdLatitude"));
        assertEquals(address(22.8452, 72.3711), text(form, "etdCurrentAddress"));

        chooseParking(form, "Bavla Depot");
        // Leaving parking at 10:14: the ignition service knows the vehicle's ignition at 10:13:50.
        pickToday(form, "etdParkingTime", 10, 14);
        // The picked 10:14 is replaced by the ignition time 10:13:50, shown truncated to 10:13;
        // waiting up to 5 s lets the lookup answer.
        assertTrue(Ui.until(() -> text(form, "etdParkingTime").endsWith("10:13"), 5000));
        Request ignition = server.last("ignition");
        // The lookup sends the picked time with seconds set to :00, and the vehicle number as the
        // device name.
        assertEquals(java.time.LocalDate.now() + " 10:14:00", ignition.param("dateTime"));
        assertEquals("GJ01AB1234", ignition.param("deviceName"));
        assertEquals(View.VISIBLE, Ui.find(form, "txtIgnition").getVisibility());
        pickToday(form, "etdLocationTime", 10, 40);
        type(form, "etdOdometerReachingLocation", "12424");
        tickCheckList(form, 0, 2);
        // Rows 0 and 2 are joined with a comma and no space; they become CheckListIDs 1 and 3 in
        // the request below.
        assertEquals("Jetting machine checked,Safety kit carried", text(form, "edtChecklistData"));

        // Photos go in order: the third slot refuses before the second is taken.
        Ui.find(form, "imgPhoto3").performClick();
        assertEquals("Please maintain the image capture sequence.", Ui.toast());
        Ui.find(form, "imgPhoto1").performClick();
        Ui.takePhoto(form);
        // A tint list on the slot marks it as filled. The picture is processed in the background,
        // hence the wait.
        assertTrue(Ui.until(() -> ((android.widget.ImageView) Ui.find(form, "imgPhoto1")).getImageTintList() != null, 5000));
        Ui.png(form.getWindow().getDecorView(), "start_task_filled.png");

        // Null means every rule passed and the confirm dialog is showing; its texts come in the
        // order title, message, No, Yes.
        assertNull(submit(form));
        assertEquals(Arrays.asList("Start", form.getString(R.string.sure_start), "No", "Yes"), Ui.dialogTexts());
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() != null && Ui.dialogTexts().contains(form.getString(R.string.success_start)), 8000));
        Request sent = server.last("Booking/setStartBooking");
        assertEquals("1", sent.param("ParkingLocationID"));
        // The leaving time sent is the ignition time (10:13), not the picked 10:14.
        assertEquals(TODAY + " 10:13", sent.param("VehicleLeaveParkingTime"));
        assertEquals(TODAY + " 10:40", sent.param("VehicleReachedLocationTime"));
        assertEquals("12424", sent.param("VehicleReachedLocationOdometer"));
        // The start address is the one from the second fetch, so fetching again overwrites the
        // first fix.
        assertEquals(address(22.8452, 72.3711), sent.param("BookingStartAddress"));
        assertEquals("[{\"CheckListID\":\"1\"},{\"CheckListID\":\"3\"}]", sent.param("CheckListData"));
        assertEquals("App", sent.param("BookingStartDataEntryByType"));
        assertEquals(1, sent.files("TaskImages").size());
        // The uploaded picture is the camera's (resized and stamped, same size).
        assertEquals(64, ImageIO.read(server.storedFile(sent.files("TaskImages").get(0)).toFile()).getWidth());

        Ui.find(form, "confirm_button").performClick();
        GU_DashboardActivity back = (GU_DashboardActivity) Ui.follow();
        assertTrue(form.isFinishing());
        // The row showing `txtEdit` signals that the dashboard has reloaded with the booking
        // started.
        assertTrue(Ui.until(() -> shown(back, "txtEdit") != null, 8000));
        assertEquals("Started", State.str(server.state().find("bookings", "BookingID", "201"), "BookingStatus"));
        List<String> row = Ui.texts(back.getWindow().getDecorView());
        // In the row's visible texts, the status is the third text after the booking number.
        assertEquals("Started", row.get(row.indexOf("BK-0201") + 3));
    }

    @Test
    public void startOfflineThenEdit() throws Exception {
        // Download for offline use (dashboard menu), then lose the network.
        signIn("101");
        // The download must come before going offline, because the offline form reads parking
        // locations and the check list from the local store.
        download();
        offline();
        GU_StartTaskFormActivity form = startFirstRow(dashboard());
        // Offline, the title carries no vehicle number.
        assertEquals("Start Task", text(form, "txtTitle"));
        answerPermissions(form, true);
        chooseParking(form, "Viramgam Yard");
        pickToday(form, "etdParkingTime", 10, 14);
        assertNull(server.last("ignition"));
        pickToday(form, "etdLocationTime", 10, 40);
        // The leaving odometer is typed here, whereas the online form filled it in from the last
        // task.
        type(form, "etdOdometer", "12410");
        type(form, "etdOdometerReachingLocation", "12424");
        tickCheckList(form, 1);
        Ui.find(form, "imgPhoto1").performClick();
        Ui.takePhoto(form);
        Ui.settle(200); // the form processes the picture in the background
        assertNull(submit(form));
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.dialogTexts().contains(form.getString(R.string.success_start)));

        DatabaseHelper db = new DatabaseHelper(form);
        // Row 1 of the check list is stored as CheckListID 2.
        assertEquals(Arrays.asList("2"), db.getBookingCheckListIds("201"));
        List<String> images = db.getBookingImagePaths("201", "Start");
        assertEquals(1, images.size());
        assertTrue(new java.io.File(images.get(0)).length() > 0);
        HashMap<String, String> detail = db.getBookingTaskDetails("201").get(0);
        assertEquals("2", detail.get("ParkingLocationID"));
        assertEquals(TODAY + " 10:14", detail.get("VehicleLeaveParkingTime"));
        assertEquals("12424", detail.get("VehicleReachedLocationOdometer"));
        assertEquals(address(LAT, LNG), detail.get("BookingStartAddress"));
        assertEquals("Started", db.getBookingDetails("201").get(0).get("BookingStatus"));
        // The offline start only writes locally; nothing reaches the start endpoint.
        assertNull(server.last("Booking/setStartBooking"));

        // Back on the dashboard the row is Started; Edit opens the edit form from the local store.
        Ui.find(form, "confirm_button").performClick();
        GU_DashboardActivity dash = (GU_DashboardActivity) Ui.follow();
        // Location permissions are revoked before the edit form opens, so its permission request
        // at start-up includes them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shown(dash, "txtEdit").performClick();
        GU_Edit_StartTaskFormActivity edit = (GU_Edit_StartTaskFormActivity) Ui.follow();
        assertNotNull(edit.getIntent().getStringExtra("Data2"));
        assertEquals("Viramgam Yard", text(edit, "atLocation"));
        assertEquals(TODAY + " 10:40", text(edit, "etdLocationTime"));
        assertEquals("Suction hose inspected", text(edit, "edtChecklistData"));
        RecyclerView strip = (RecyclerView) Ui.find(edit, "rvImages");
        assertEquals(1, strip.getAdapter().getItemCount());
        // The camera allowed, location refused: the location permissions are asked for again.
        ShadowActivity.PermissionsRequest asked = shadowOf(edit).getLastRequestedPermission();
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                Arrays.stream(asked.requestedPermissions).mapToInt(app::checkSelfPermission).toArray());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(edit).getLastRequestedPermission().requestedPermissions));
        answerPermissions(edit, true);
        // A new picture joins the strip; the stored one is removed from it.
        Ui.find(edit, "linImage").performClick();
        Ui.takePhoto(edit);
        // The new picture is added beside the stored one, giving two children before the delete.
        assertTrue(Ui.until(() -> strip.getChildCount() == 2, 3000));
        // Deleting child 0, the stored picture, asks for confirmation, and `tvOk` in that dialog
        // removes it.
        strip.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        Ui.find(edit, "tvOk").performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
        type(edit, "etdOdometerReachingLocation", "12430");
        assertNull(submit(edit));
        // Index 1 is the dialog message after its title, so the update uses its own confirm text.
        assertEquals(edit.getString(R.string.sure_update), Ui.dialogTexts().get(1));
        Ui.find(edit, "tvOk").performClick();
        assertTrue(Ui.dialogTexts().contains(edit.getString(R.string.update_success)));
        List<String> after = db.getBookingImagePaths("201", "Start");
        assertEquals(1, after.size());
        // The update replaces the stored image path with the new picture's, keeping one image.
        assertTrue(!after.get(0).equals(images.get(0)));
        assertEquals("12430", db.getBookingTaskDetails("201").get(0).get("VehicleReachedLocationOdometer"));
        // The check list stays as it was, since the edit changed only the picture and the
        // odometer.
        assertEquals(Arrays.asList("2"), db.getBookingCheckListIds("201"));
        assertNull(server.last("Booking/setStartBooking"));
    }

    @Test
    public void submitRules() throws Exception {
        GU_StartTaskFormActivity form = openForm();
        // Each submit returns only the first failing rule, so this sequence fixes one field at a
        // time and shows the order in which the rules are checked.
        assertEquals(form.getString(R.string.select_parking_location), submit(form));
        chooseParking(form, "Bavla Depot");
        assertEquals(form.getString(R.string.enter_odometer_of_vehicle_reaching_work_location), submit(form));
        type(form, "etdOdometerReachingLocation", "12424");
        assertEquals(form.getString(R.string.select_image), submit(form));
        Ui.find(form, "imgPhoto1").performClick();
        Ui.takePhoto(form);
        Ui.settle(200);
        assertEquals(form.getString(R.string.select_check_list), submit(form));
        tickCheckList(form, 0);
        assertEquals(form.getString(R.string.enter_vehicle_leaving_parking_time), submit(form));
        pickToday(form, "etdParkingTime", 10, 14);
        // The wait's result is not asserted; the next submit checks only that the leaving time is
        // now set.
        Ui.until(() -> text(form, "etdParkingTime").endsWith("10:13"), 5000);
        assertEquals(form.getString(R.string.enter_vehicle_reaching_location_time), submit(form));
        pickToday(form, "etdLocationTime", 10, 40);
        assertEquals(form.getString(R.string.get_current_location), submit(form));
        answerPermissions(form, true);
        // The leaving reading must pass the last one (12410), the reaching one the leaving one.
        type(form, "etdOdometer", "12409");
        assertEquals(form.getString(R.string.Odometer_grater), submit(form));
        type(form, "etdOdometer", "12410");
        // Reaching equal to leaving (12410) is refused, so the reaching reading must be strictly
        // greater.
        type(form, "etdOdometerReachingLocation", "12410");
        assertEquals(form.getString(R.string.greter_meter), submit(form));
        type(form, "etdOdometerReachingLocation", "12424");
        // 1530 is refused and 15:30 is accepted, so the jetting reading needs the h:mm form; the
        // suction pump reading likewise.
        type(form, "etdJettingReading", "1530");
        assertEquals(form.getString(R.string.enter_jetting_starting_meter_reading), submit(form));
        type(form, "etdJettingReading", "15:30");
        type(form, "etdSuctionPump", "870");
        assertEquals(form.getString(R.string.enter_suction_pump_starting_meter_reading), submit(form));
        type(form, "etdSuctionPump", "8:50");
        // Reaching the work location before leaving parking.
        pickToday(form, "etdLocationTime", 10, 5);
        assertEquals(form.getString(R.string.select_valid_date_time), submit(form));
        pickToday(form, "etdLocationTime", 10, 40);
        assertNull(submit(form));
        assertEquals(form.getString(R.string.sure_start), Ui.dialogTexts().get(1));
        // Declining closes the dialog without sending anything.
        Ui.find(form, "txtNo").performClick();
        assertNull(Ui.dialog());
        assertNull(server.last("Booking/setStartBooking"));
    }

    @Test
    public void pickersAndIgnition() throws Exception {
        GU_StartTaskFormActivity form = openForm();
        // 09:00: no ignition within 60 minutes, and before the last task ended (09:45).
        pickToday(form, "etdParkingTime", 9, 0);
        // 09:00 raises two toasts, in order: no ignition found, then the time is before the last
        // task ended.
        assertTrue(Ui.until(() -> ShadowToast.shownToastCount() == 2, 5000));
        assertEquals(form.getString(R.string.ignition_time_not_found), Ui.toasts().get(0));
        assertEquals(form.getString(R.string.select_valid_date_time), Ui.toast());
        // The refused pick stays in the field, and no ignition line is shown.
        assertEquals(TODAY + " 09:00", text(form, "etdParkingTime"));
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());
        // The ignition service unreachable: the picked time stays, without a toast.
        ServerUrls.tertiaryUrl = "http://127.0.0.1:1/ignition";
        // The count is reset so that only toasts from the next pick are counted.
        ShadowToast.reset();
        pickToday(form, "etdParkingTime", 10, 14);
        Ui.settle(500);
        assertEquals(TODAY + " 10:14", text(form, "etdParkingTime"));
        assertEquals(0, ShadowToast.shownToastCount());
        // Reaching the work location before leaving parking is refused at once.
        pickToday(form, "etdLocationTime", 10, 0);
        assertEquals(form.getString(R.string.select_valid_date_time), Ui.toast());
        ShadowToast.reset();
        pickToday(form, "etdLocationTime", 10, 40);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedLookupsLeaveTheFormUsable() throws Exception {
        GU_StartTaskFormActivity form = openForm();
        // Location switched off: the fetch link comes back for another try.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Ui.find(form, "txtFetchLocation").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, Ui.find(form, "txtFetchLocation").getVisibility());
        // The spinner is hidden again, so no fetch is left hanging.
        assertNotEquals(View.VISIBLE, Ui.find(form, "loading_spinner").getVisibility());
        // The ignition service answers with an empty list: the picked time stays.
        server.route("ignition", (request, state) -> new JsonArray());
        pickToday(form, "etdParkingTime", 10, 14);
        Ui.settle(500);
        assertEquals(TODAY + " 10:14", text(form, "etdParkingTime"));
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as the device does: no picture, no bitmap
    public void firstPhotoRetakenThenACameraWithoutPicture() throws Exception {
        GU_StartTaskFormActivity form = openForm();
        // Taking photo one twice tests that a retake refills the same slot rather than advancing.
        for (int take = 0; take < 2; take++) {
            Ui.find(form, "imgPhoto1").performClick();
            Ui.takePhoto(form);
            Ui.settle(200);
        }
        // The retake replaced photo one, so photo two is next; its camera hands back no picture.
        ShadowToast.reset();
        Ui.find(form, "imgPhoto2").performClick();
        // No sequence toast, because slot one is filled.
        assertNull(Ui.toast());
        // Unlike `Ui.takePhoto`, nothing is written to the output uri before RESULT_OK with an
        // empty intent is delivered.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Ui.settle(200);
        // With no picture decoded, the slot stays unfilled (no tint).
        assertNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());
    }
}
