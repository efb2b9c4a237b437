/*
 * Robolectric tests of editing a finished booking from the finish tab's Edit action, built on
 * EndTaskFormTestBase helpers such as fromFinishTab, submit and pickToday. The online test seeds
 * booking 203 on the fake server, edits it, and checks the Booking/setFinishBooking post and the
 * server's image list. The offline test builds booking 201 in the local store through the forms'
 * own store calls, then checks the updated row and images and that no request was sent.
 * editFormRules walks the form's checks: permissions, photo slots, meter and odometer readings,
 * diameters, times against the ignition reply, and lunch order. strip, stripSize, deleteFirstPhoto
 * and addPhoto all work on the same image RecyclerView.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Request;
import server.State;

/** Issue 8, job 3: Edit on a finished row of the finish tab, online and offline, and the edit form's rules. */
public class GU_Edit_EndTaskFormActivityTest extends EndTaskFormTestBase {

    private static RecyclerView strip(Activity form) {
        return (RecyclerView) Ui.find(form, "rvImages");
    }

    private static int stripSize(Activity form) {
        // A strip with no adapter yet counts as empty, so callers can poll before the images load.
        return strip(form).getAdapter() == null ? 0 : strip(form).getAdapter().getItemCount();
    }

    /** Delete on the strip's first photo, then Yes. */
    private static void deleteFirstPhoto(Activity form) {
        RecyclerView strip = strip(form);
        // Measuring and laying out the strip at 360×400 creates its child views, without which the
        // first row's delete icon could not be found.
        strip.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 360, 400);
        View delete = strip.getChildAt(0).findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Dialog texts in order: title, question, No, Yes. tvOk is the Yes button.
        assertEquals(Arrays.asList("Delete", "Are you sure you want to delete this?", "No", "Yes"), Ui.dialogTexts());
        click(form, "tvOk");
    }

    /** A photo through the strip's own button (Capture Photo), watermarked by the form. */
    private void addPhoto(Activity form) throws Exception {
        // Counting from the current size lets addPhoto work on an empty strip or a full one.
        int before = stripSize(form);
        click(form, "linImage");
        Ui.takePhoto(form);
        assertTrue(Ui.until(() -> stripSize(form) == before + 1, 8000));
    }

    private static JsonObject detail(JsonObject booking) {
        // The first BookingTaskDetail entry holds the task's times, meter readings and images.
        return booking.getAsJsonArray("BookingTaskDetail").get(0).getAsJsonObject();
    }

    @Test
    public void editsAFinishedBookingOnline() throws Exception {
        signIn("101");
        // Booking 203 was finished with a lunch break, as the finish form sends it; its meters
        // started at more minutes than they finished (1489:50 to 1491:40, 849:40 to 851:10).
        JsonObject booking = server.state().find("bookings", "BookingID", "203");
        detail(booking).addProperty("LunchStartTime", "12:30");
        detail(booking).addProperty("LunchEndTime", "13:00");
        detail(booking).addProperty("JettingStartMeterReading", "1489:50");
        detail(booking).addProperty("SuctionPumpStartMeterReading", "849:40");
        Activity form = fromFinishTab("BK-0203", R.id.txtEdit);
        assertEquals(TODAY + " 09:20|12396|" + TODAY + " 09:45|12410|1|3|2|5|Line cleared, silt removed.|12:30|13:00|22.8275",
                String.join("|", text(form, "etdLeavingWorkLocationTime"), text(form, "etdOdometerLeavingWorkLocation"),
                        text(form, "etdReachingParkingLocationTime"), text(form, "etdOdometerReachingParkingLocation"), text(form, "atShift"),
                        text(form, "etdDrainageLine"), text(form, "etdDiaMeter1"), text(form, "etdCleanMachineHole"), text(form, "edtRemarks"),
                        text(form, "edtLunchStartTime"), text(form, "edtLunchEndTime"), text(form, "etdLatitude")));
        // Allowing the permissions refreshes the location; no camera opens.
        assertEquals(1, shadowOf(form).getLastRequestedPermission().requestCode);
        answerPermissions(form, true);
        // Every activity started for result is drained, and none may be a camera capture.
        for (ShadowActivity.IntentForResult asked; (asked = shadowOf(form).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        }
        // The location refresh writes the test location's address.
        assertEquals(address(LAT, LNG), text(form, "etdCurrentAddress"));

        // The finish photo on the server is shown (loaded from its URL) and can be deleted there; the strip is then reloaded.
        assertEquals(1, stripSize(form));
        assertTrue(Ui.until(() -> strip(form).getChildCount() == 1
                && ((ImageView) strip(form).getChildAt(0).findViewById(R.id.imgPhoto)).getDrawable() != null, 5000));
        deleteFirstPhoto(form);
        // After the removal the form asks the server for booking 203 again, which is how the strip
        // gets reloaded.
        assertTrue(Ui.until(() -> server.last("Booking/getVehicleBookingForApp").param("BookingID").equals("203"), 5000));
        // The removal request names image 812 together with the booking's id and number.
        assertEquals("812|203|BK-0203", server.last("Booking/removeBookingImageDetail").param("BookingImageDetailID") + "|"
                + server.last("Booking/removeBookingImageDetail").param("BookingID") + "|" + server.last("Booking/removeBookingImageDetail").param("BookingNo"));
        assertEquals("203|Finish", server.last("Booking/getVehicleBookingForApp").param("BookingID") + "|"
                + server.last("Booking/getVehicleBookingForApp").param("ScreenName"));
        assertTrue(Ui.until(() -> stripSize(form) == 0, 5000));
        addPhoto(form);

        // Parking at 09:40: the ignition went off at 09:46:30.
        pickToday(form, "etdReachingParkingLocationTime", 9, 40);
        // The picked 09:40 is replaced by the ignition time cut to minutes, and txtIgnition
        // becomes visible.
        assertTrue(Ui.until(() -> text(form, "etdReachingParkingLocationTime").equals(TODAY + " 09:46"), 5000));
        assertEquals(View.VISIBLE, Ui.find(form, "txtIgnition").getVisibility());
        // Saves a picture of the filled form as edit_finish_form.png.
        Ui.png(form.getWindow().getDecorView(), "edit_finish_form.png");

        // A null from submit means no check refused; tvOk then confirms the sending.
        assertNull(submit(form));
        click(form, "tvOk");
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update_success)), 8000));
        Request sent = server.last("Booking/setFinishBooking");
        // Jetting ran from 1489:50 to 1491:40, which is 1:50, and suction from 849:40 to 851:10,
        // which is 1:30. Entry-by-type is empty, update-by-type is "App", and IsUpdateSecondTime
        // is "true".
        assertEquals("303|203|" + TODAY + " 09:46|1:50|1:30|12:30|13:00||App|true",
                String.join("|", sent.param("BookingTaskDetailID"), sent.param("BookingID"), sent.param("VehicleReachedParkingTime"),
                        sent.param("TotalJettingUsageTime"), sent.param("TotalSuctionPumpUsageTime"), sent.param("LunchStartTime"),
                        sent.param("LunchEndTime"), sent.param("BookingEndDataEntryByType"), sent.param("BookingEndDataUpdateByType"),
                        sent.param("IsUpdateSecondTime")));
        assertEquals(1, sent.files("TaskImages").size());
        JsonArray images = detail(booking).getAsJsonArray("BookingTaskImageDetail");
        // The Start image stays first and the new Finish image is appended; its stored name is the
        // uploaded file's.
        assertEquals("Start|Finish", State.str(images.get(0).getAsJsonObject(), "WorkImageType") + "|"
                + State.str(images.get(1).getAsJsonObject(), "WorkImageType"));
        assertEquals(sent.files("TaskImages").get(0), State.str(images.get(1).getAsJsonObject(), "WorkImage"));
        click(form, "confirm_button");
        // Confirming the success dialog opens the dashboard.
        assertEquals(GU_DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsAFinishedBookingOffline() throws Exception {
        signIn("101");
        download();
        // Booking 201 started and finished here offline, as the forms' offline branches store it.
        File photo = new File(app.getFilesDir(), "finish.jpg");
        // A small 8×8 JPEG in the files dir becomes the stored finish photo.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        String iso = AppUtils.getCurrentIsoDate();
        // These store calls record a start, a Finish image and a finish for booking 201. The
        // finish has odometer 12530 to 12545, jetting 1601:20, lunch 12:30 to 13:00 and usage 0:50
        // and 0:55.
        store.updateStartBooking("201", "301", "1", TODAY + " 07:10", TODAY + " 07:40", "12500", "12512", "1600:30", "899:50",
                "22.83", "72.37", "Bus stand", "Vehicle User", "101", "Started", TODAY + " 07:40:10");
        store.insertBookingImage("201", "301", "Finish", photo.toString(), "1", "0", iso, iso);
        store.updateFinishBooking("201", "301", TODAY + " 09:30", "12530", TODAY + " 09:55", "12545", "1601:20", "900:45", "2",
                "2", "", "", "", "1", "1", "1", "1", "1", "1", "1", "22.83", "72.37", "Bus stand", "1", "0:50", "0:55",
                "Vehicle User", "101", "1", "Finished", AppUtils.getCurrentDateTime(), "Cleared.", "12:30", "13:00", "", "");
        // The Finished status is what places the booking on the finish tab.
        store.updateBookingStatus("201", "Finished");
        offline();
        Activity form = fromFinishTab("BK-0201", R.id.txtEdit);
        // The edit form receives the stored finish as JSON in the Data2 extra.
        assertTrue(form.getIntent().getStringExtra("Data2").contains("\"VehicleReturnLocationOdometer\":\"12530\""));
        assertEquals("Finish Task|12530|12545|1601:20|Cleared.|12:30", String.join("|", text(form, "txtTitle"),
                text(form, "etdOdometerLeavingWorkLocation"), text(form, "etdOdometerReachingParkingLocation"),
                text(form, "etdJettingReading"), text(form, "edtRemarks"), text(form, "edtLunchStartTime")));

        // The stored photo is removed from the form only; a new one is taken.
        assertEquals(1, stripSize(form));
        deleteFirstPhoto(form);
        assertEquals(0, stripSize(form));
        addPhoto(form);
        type(form, "edtRemarks", "Cleared, edited offline.");

        assertNull(submit(form));
        click(form, "tvOk");
        // Offline, the success dialog is titled "Success" and has a single OK button.
        assertEquals(Arrays.asList("Success", "Updated successfully.", "OK"), Ui.dialogTexts());
        HashMap<String, String> row = store.getBookingTaskDetails("201").get(0);
        // Remarks change, while lunch and the usage times 0:50 and 0:55 keep their stored values.
        assertEquals("Cleared, edited offline.|12:30|13:00|0:50|0:55", String.join("|", row.get("BookingFinishRemarks"),
                row.get("LunchStartTime"), row.get("LunchEndTime"), row.get("TotalJettingUsageTime"), row.get("TotalSuctionPumpUsageTime")));
        assertEquals(1, store.getBookingImagePaths("201", "Finish").size());
        // The stored Finish image is replaced by the new capture: still one path, no longer the
        // original file.
        assertTrue(!store.getBookingImagePaths("201", "Finish").get(0).equals(photo.toString()));
        assertEquals("Finished", store.getBookingDetails("201").get(0).get("BookingStatus"));
        assertNull(server.last("Booking/setFinishBooking"));
        // Neither the finish post nor the image removal went to the server.
        assertNull(server.last("Booking/removeBookingImageDetail"));
    }

    @Test
    public void editFormRules() throws Exception {
        signIn("101");
        Activity form = fromFinishTab("BK-0203", R.id.txtEdit);
        // Allowing the camera alone asks again for the location permissions still missing.
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        // Only the camera is granted; both location permissions come back denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        form.onRequestPermissionsResult(1, asked, Arrays.stream(asked).mapToInt(p -> p.equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED).toArray());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions));
        // Photo one taken again replaces the first, so photo two may follow; a camera that hands
        // back no picture adds nothing.
        for (String slot : new String[]{"imgPhoto1", "imgPhoto1", "imgPhoto2"}) {
            // Resetting toasts means a null toast on each tap proves no sequence warning was
            // shown.
            ShadowToast.reset();
            click(form, slot);
            assertNull(Ui.toast());
            Ui.takePhoto(form);
            // The loop moves to the next slot only after the Typee preference has been emptied,
            // which happens once the capture is handled.
            assertTrue(Ui.until(() -> form.getSharedPreferences("UserData", 0).getString("Typee", "").isEmpty(), 8000));
        }
        assertNotNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());
        click(form, "linImage");
        // The strip starts with one server photo. This empty result adds none, and addPhoto then
        // makes two.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        addPhoto(form);
        assertEquals(2, stripSize(form));
        // Readings without ":" are both refused (the jetting one does not stop the checks).
        type(form, "etdJettingReading", "1491");
        type(form, "etdSuctionFinishPump", "851");
        // submit gives the suction refusal, but the jetting toast was shown as well.
        assertEquals(form.getString(R.string.enter_suction_pump_finish_meter_reading), submit(form));
        assertTrue(Ui.toasts().contains(form.getString(R.string.enter_jetting_jump_finish_meter_reading)));
        // A jetting reading of 1489:00 is refused as not greater, and no confirmation dialog
        // opens.
        type(form, "etdJettingReading", "1489:00");
        type(form, "etdSuctionFinishPump", "851:10");
        assertEquals(form.getString(R.string.greter_jetting_meter), submit(form));
        assertNull(Ui.dialog());
        type(form, "etdJettingReading", "1491:40");
        // A leaving odometer of 12393 is refused, and so is a parking odometer of 12390 below
        // leaving 12396. 12410 passes.
        type(form, "etdOdometerLeavingWorkLocation", "12393");
        assertEquals(form.getString(R.string.greter_meter), submit(form));
        type(form, "etdOdometerLeavingWorkLocation", "12396");
        type(form, "etdOdometerReachingParkingLocation", "12390");
        assertEquals(form.getString(R.string.greter_meter), submit(form));
        type(form, "etdOdometerReachingParkingLocation", "12410");
        // With all four diameters empty, enter_drainage refuses; filling any one of them is
        // enough.
        for (String id : new String[]{"etdDiaMeter1", "etdDiaMeter2", "etdDiaMeter3", "etdDiaMeter4"}) {
            type(form, id, "");
        }
        assertEquals(form.getString(R.string.enter_drainage), submit(form));
        type(form, "etdDiaMeter2", "1");

        // Leaving before reaching the work location (06:52) is refused and cleared; parking before leaving is refused.
        pickToday(form, "etdLeavingWorkLocationTime", 6, 40);
        assertEquals(form.getString(R.string.leaving_time_validation), Ui.toast());
        // The refused leaving time is cleared, so the next submit asks for it again.
        assertEquals("", text(form, "etdLeavingWorkLocationTime"));
        assertEquals(form.getString(R.string.enter_vehicle_leaving_work_location_time), submit(form));
        pickToday(form, "etdLeavingWorkLocationTime", 9, 20);
        ShadowToast.reset();
        // Parking at 08:00, before leaving at 09:20, shows ignition_time_not_found first and
        // select_valid_date_time after it.
        pickToday(form, "etdReachingParkingLocationTime", 8, 0);
        assertTrue(Ui.until(() -> form.getString(R.string.select_valid_date_time).equals(Ui.toast()), 5000));
        assertEquals(form.getString(R.string.ignition_time_not_found), Ui.toasts().get(0));
        // The invalid parking time is kept in the field, so submit refuses it again.
        assertEquals(form.getString(R.string.select_valid_date_time), submit(form));
        pickToday(form, "etdReachingParkingLocationTime", 9, 40);
        assertTrue(Ui.until(() -> text(form, "etdReachingParkingLocationTime").equals(TODAY + " 09:46"), 5000));

        // An ignition reply without a time (an empty list) keeps the picked time and closes the progress.
        server.route("ignition", (request, state) -> new JsonArray());
        pickToday(form, "etdReachingParkingLocationTime", 9, 50);
        assertTrue(Ui.until(() -> Ui.dialog() == null, 5000));
        // Without an ignition time, 09:50 stays as picked and txtIgnition is hidden again.
        assertEquals(TODAY + " 09:50|" + View.GONE, text(form, "etdReachingParkingLocationTime") + "|" + Ui.find(form, "txtIgnition").getVisibility());

        // Lunch: end before start warns at the pick and stops the sending after Yes.
        click(form, "edtLunchStartTime");
        pickTime(13, 0);
        click(form, "edtLunchEndTime");
        pickTime(12, 30);
        assertEquals(form.getString(R.string.lunch_time_validation), Ui.toast());
        // Lunch order is not among submit's checks. It refuses only after Yes, and nothing is
        // posted.
        assertNull(submit(form));
        click(form, "tvOk");
        assertEquals(form.getString(R.string.lunch_time_validation), Ui.toast());
        assertNull(server.last("Booking/setFinishBooking"));

        // A lunch past noon (11:50 to 12:20) is on the 24-hour clock: no warning, and it is sent.
        ShadowToast.reset();
        click(form, "edtLunchStartTime");
        pickTime(11, 50);
        click(form, "edtLunchEndTime");
        pickTime(12, 20);
        assertNull(submit(form));
        click(form, "tvOk");
        assertTrue(Ui.until(() -> server.last("Booking/setFinishBooking") != null, 8000));
        // Not a single toast appeared during this valid submit.
        assertEquals(0, ShadowToast.shownToastCount());
        // Both lunch times are sent as picked, on the 24-hour clock.
        assertEquals("11:50|12:20", server.last("Booking/setFinishBooking").param("LunchStartTime") + "|"
                + server.last("Booking/setFinishBooking").param("LunchEndTime"));
    }
}
