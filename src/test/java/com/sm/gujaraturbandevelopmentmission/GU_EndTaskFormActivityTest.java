/*
 * Robolectric tests drive the finish form opened from a started row of the finish tab. They fill
 * its fields through the base class helpers and check what reaches the test server or the local
 * store. The online test goes through the ignition lookup, spoken remarks, a photo and the
 * confirmation dialog, then inspects the Booking/setFinishBooking parameters and the uploaded
 * image. The offline test seeds a start in the store and checks the stored row, with no request
 * made. The third test walks submit's messages in the order the form checks them, then covers a
 * server refusal and a stopped server, with submit yielding null whenever the form reaches its
 * confirmation dialog.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Request;
import server.State;

/** Issue 8, jobs 1 and 2: Finish on a started row of the finish tab, online and offline, and the form's rules. */
public class GU_EndTaskFormActivityTest extends EndTaskFormTestBase {

    /** Equipment and one drainage diameter, which every finish needs. */
    private static void equipment(Activity form) {
        // The validation test later blanks this first diameter to reach enter_drainage, and a
        // value in etdDiaMeter4 clears that message, so any diameter field appears to satisfy the
        // rule.
        type(form, "etdDrainageLine", "2");
        type(form, "etdDiaMeter1", "2");
        // Each of the eight equipment counts is set to 1; the validation test blanks the balance
        // nozzle to reach its own message.
        for (String id : new String[]{"etdJettingSys", "etdSuctionSys", "etdSuctionHose", "etdJettingHose", "etdJettingNozzle",
                "etdSiltingNozzle", "etdBalanceNozzle", "etdCleanMachineHole"}) {
            type(form, id, "1");
        }
    }

    /** The shift list's item at that position, picked from its drop-down. */
    private static void chooseShift(Activity form, int position) {
        AutoCompleteTextView shift = (AutoCompleteTextView) Ui.find(form, "atShift");
        // A throwaway ListView bound to the field's adapter gives the click listener a parent
        // whose adapter holds the shift items, as a real drop-down pick would.
        ListView dropDown = new ListView(form);
        dropDown.setAdapter(shift.getAdapter());
        // The false argument sets the text without filtering, and the listener then receives the
        // position as both position and id. Position 1 is sent as Shift "2" online, and position 0
        // is stored as "1" offline.
        shift.setText((CharSequence) shift.getAdapter().getItem(position), false);
        shift.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    private static int stripSize(Activity form) {
        // Counts the images the form holds in its rvImages strip, one per photo taken.
        return ((RecyclerView) Ui.find(form, "rvImages")).getAdapter().getItemCount();
    }

    @Test
    public void finishesAStartedBookingOnline() throws Exception {
        signIn("101");
        Activity form = fromFinishTab("BK-0202", R.id.txtAction);
        assertEquals("Finish Task (GJ01AB1234)", text(form, "txtTitle"));
        // Permissions are requested as the form opens, and the location fields stay empty until
        // they are answered.
        assertEquals(102, shadowOf(form).getLastRequestedPermission().requestCode);
        answerPermissions(form, true);
        assertEquals("22.8301|72.3702|" + address(LAT, LNG),
                text(form, "etdLatitude") + "|" + text(form, "etdLongitude") + "|" + text(form, "etdCurrentAddress"));

        type(form, "etdOdometerLeavingWorkLocation", "12430");
        type(form, "etdOdometerReachingParkingLocation", "12445");
        pickToday(form, "etdLeavingWorkLocationTime", 11, 30);
        pickToday(form, "etdReachingParkingLocationTime", 12, 0);
        // The ignition service knows the vehicle's engine went off at 12:06:40: that time replaces the picked one.
        assertTrue(Ui.until(() -> text(form, "etdReachingParkingLocationTime").equals(TODAY + " 12:06"), 5000));
        assertEquals(View.VISIBLE, Ui.find(form, "txtIgnition").getVisibility());
        // The lookup asks for an "off" event of this vehicle within 60 (the third test reads it as
        // an hour) of the picked 12:00. TODAY is rearranged from characters 6 onward, 3–4 and 0–1
        // into year-month-day order.
        JsonObject asked = server.last("ignition").json.getAsJsonObject();
        assertEquals("off|GJ01AB1234|60|" + TODAY.substring(6) + "-" + TODAY.substring(3, 5) + "-" + TODAY.substring(0, 2) + " 12:00:00",
                String.join("|", State.str(asked, "ignitionStatus"), State.str(asked, "deviceName"), State.str(asked, "toleranceTime"),
                        State.str(asked, "dateTime")));
        chooseShift(form, 1);
        equipment(form);
        // Against the start readings 1530:00 and 870:00, these give the sent usage times 1:30 and
        // 2:20.
        type(form, "etdJettingReading", "1531:30");
        type(form, "etdSuctionFinishPump", "872:20");
        // Lunch times come from time dialogs opened by clicking the fields, and they are sent as
        // 13:00 and 13:45.
        click(form, "edtLunchStartTime");
        pickTime(13, 0);
        click(form, "edtLunchEndTime");
        pickTime(13, 45);

        // Remarks typed, then spoken: only the booking's remark language (English) is offered.
        type(form, "edtRemarks", "Line cleared");
        assertEquals(View.GONE, Ui.find(form, "txtGujarati").getVisibility());
        click(form, "txtEnglish");
        // The recognized words are appended to the typed remark after a space, in lower case as
        // the next assertion shows.
        assertEquals("en-IN", speak(form, "SILT REMOVED", "silt remove").getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Line cleared silt removed", text(form, "edtRemarks"));

        click(form, "imgPhoto1");
        Ui.takePhoto(form);
        assertEquals(1, stripSize(form));
        // Saves a screenshot of the filled form for inspection.
        Ui.png(form.getWindow().getDecorView(), "finish_form_filled.png");

        // A null result means every check passed and the confirmation dialog opened; tvOk is its
        // Yes.
        assertNull(submit(form));
        assertEquals(Arrays.asList("Finish", "Are you sure you want to save these details?", "No", "Yes"), Ui.dialogTexts());
        click(form, "tvOk");
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update_success)), 8000));
        Request sent = server.last("Booking/setFinishBooking");
        // The parking time is the ignition's 12:06, not the picked 12:00. The entry type is App,
        // while the update-by type and IsUpdateSecondTime are empty on a first finish.
        assertEquals("302|202|BK-0202|" + TODAY + " 11:30|" + TODAY + " 12:06|12430|12445|2|1:30|2:20|13:00|13:45|Line cleared silt removed|App||",
                String.join("|", sent.param("BookingTaskDetailID"), sent.param("BookingID"), sent.param("BookingNo"),
                        sent.param("VehicleReturnLocationTime"), sent.param("VehicleReachedParkingTime"),
                        sent.param("VehicleReturnLocationOdometer"), sent.param("VehicleReachedParkingOdometer"), sent.param("Shift"),
                        sent.param("TotalJettingUsageTime"), sent.param("TotalSuctionPumpUsageTime"), sent.param("LunchStartTime"),
                        sent.param("LunchEndTime"), sent.param("BookingFinishRemarks"), sent.param("BookingEndDataEntryByType"),
                        sent.param("BookingEndDataUpdateByType"), sent.param("IsUpdateSecondTime")));
        assertEquals(address(LAT, LNG), sent.param("BookingFinishAddress"));
        // The photo went up with the watermark: the camera's green (90,140,60) under a dark band with light text.
        List<String> photos = sent.files("TaskImages");
        assertEquals(1, photos.size());
        Bitmap photo = BitmapFactory.decodeFile(server.storedFile(photos.get(0)).toString());
        // The camera image is green 140, so a green value below 100 in the bottom-left corner
        // shows the dark band was drawn there.
        assertTrue(Color.green(photo.getPixel(2, photo.getHeight() - 2)) < 100);
        boolean text = false;
        // Walks every pixel by a single index, x = i % width and y = i / width. Any red above 150,
        // well over the camera's 90, can only come from the light watermark text.
        for (int i = 0; i < photo.getWidth() * photo.getHeight(); i++) {
            text |= Color.red(photo.getPixel(i % photo.getWidth(), i / photo.getWidth())) > 150;
        }
        assertTrue(text);

        // Closing the success dialog starts the dashboard and finishes the form, and the finish
        // tab row then reads Finished.
        click(form, "confirm_button");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GU_DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(form.isFinishing());
        assertTrue(Ui.texts(finishRow("BK-0202")).contains("Finished"));
    }

    @Test
    public void finishesOfflineIntoTheStore() throws Exception {
        signIn("101");
        // The download fills the local store while online, so the booking exists once the test
        // goes offline.
        download();
        // Booking 201 started here offline, as the start form's offline branch stores it.
        store.updateStartBooking("201", "301", "1", TODAY + " 07:10", TODAY + " 07:40", "12500", "12512", "1600:10", "900:05",
                "22.83", "72.37", "Bus stand", "Vehicle User", "101", "Started", TODAY + " 07:40:10");
        // The Started status is what puts booking 201 on the finish tab with an action to finish
        // it.
        store.updateBookingStatus("201", "Started");
        offline();
        Activity form = fromFinishTab("BK-0201", R.id.txtAction);
        // Offline the title carries no vehicle number.
        assertEquals("Finish Task", text(form, "txtTitle"));
        // The start values read from the stored row reach the form as intent extras: reached
        // odometer, jetting start reading and reached time.
        assertEquals("12512|1600:10|" + TODAY + " 07:40", form.getIntent().getStringExtra("VehicleReachedLocationOdometer") + "|"
                + form.getIntent().getStringExtra("JettingStartMeterReading") + "|" + form.getIntent().getStringExtra("VehicleReachedLocationDateTime"));
        answerPermissions(form, true);
        type(form, "etdOdometerLeavingWorkLocation", "12530");
        chooseShift(form, 0);
        equipment(form);
        pickToday(form, "etdLeavingWorkLocationTime", 9, 30);
        click(form, "imgPhoto1");
        Ui.takePhoto(form);
        // Offline the parking odometer is required.
        assertEquals(form.getString(R.string.enter_odometer_reaching_parking_location), submit(form));
        type(form, "etdOdometerReachingParkingLocation", "12545");
        // Offline no ignition lookup: the picked time stays.
        pickToday(form, "etdReachingParkingLocationTime", 9, 55);
        assertEquals(TODAY + " 09:55", text(form, "etdReachingParkingLocationTime"));
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());
        // Against the stored starts 1600:10 and 900:05, these give the stored totals 1:10 and
        // 0:40.
        type(form, "etdJettingReading", "1601:20");
        type(form, "etdSuctionFinishPump", "900:45");

        assertNull(submit(form));
        click(form, "tvOk");
        // The offline success dialog has different wording from the online one.
        assertEquals(Arrays.asList("Success", "Updated successfully.", "OK"), Ui.dialogTexts());
        HashMap<String, String> row = store.getBookingTaskDetails("201").get(0);
        assertEquals(TODAY + " 09:30|" + TODAY + " 09:55|12530|12545|1601:20|1:10|0:40|1|Finished|" + address(LAT, LNG),
                String.join("|", row.get("VehicleReturnLocationTime"), row.get("VehicleReachedParkingTime"),
                        row.get("VehicleReturnLocationOdometer"), row.get("VehicleReachedParkingOdometer"), row.get("JettingFinishMeterReading"),
                        row.get("TotalJettingUsageTime"), row.get("TotalSuctionPumpUsageTime"), row.get("Shift"),
                        row.get("BookingFinishStatus"), row.get("BookingFinishAddress")));
        assertEquals("Finished", store.getBookingDetails("201").get(0).get("BookingStatus"));
        // One Finish image path is stored for the booking, and the file exists on disk.
        assertEquals(1, store.getBookingImagePaths("201", "Finish").size());
        assertTrue(new java.io.File(store.getBookingImagePaths("201", "Finish").get(0)).isFile());
        // Neither the finish request nor an ignition lookup was sent while offline.
        assertNull(server.last("Booking/setFinishBooking"));
        assertNull(server.last("ignition"));
        click(form, "confirm_button");
        assertEquals(GU_DashboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickersAndSubmitFollowTheCodesRules() throws Exception {
        signIn("101");
        Activity form = fromFinishTab("BK-0202", R.id.txtAction);
        // Denying the permissions only toasts, and the form stays open.
        answerPermissions(form, false);
        assertTrue(ShadowToast.showedToast("Permission not granted."));

        // Leaving before the vehicle reached the work location (10:40): refused and cleared.
        pickToday(form, "etdLeavingWorkLocationTime", 10, 30);
        assertEquals(form.getString(R.string.leaving_time_validation), Ui.toast());
        assertEquals("", text(form, "etdLeavingWorkLocationTime"));
        // No ignition-off within an hour of 10:50: the picked time stays.
        ShadowToast.reset();
        pickToday(form, "etdReachingParkingLocationTime", 10, 50);
        // Waits until the ignition lookup has been made and its outcome toasted.
        assertTrue(Ui.until(() -> server.last("ignition") != null && Ui.toast() != null, 5000));
        assertEquals(form.getString(R.string.ignition_time_not_found), Ui.toasts().get(0));
        assertEquals(TODAY + " 10:50", text(form, "etdReachingParkingLocationTime"));
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());

        // Submit names the first missing or wrong value, in the code's order.
        assertEquals(form.getString(R.string.enter_odometer_of_vehicle_leaving_work_location), submit(form));
        // 12424 equals the reached-location reading, which passes the presence check here and
        // fails the later greater-than check.
        type(form, "etdOdometerLeavingWorkLocation", "12424");
        assertEquals(form.getString(R.string.enter_shift), submit(form));
        chooseShift(form, 2);
        assertEquals(form.getString(R.string.enter_total_number_of_drainage_line), submit(form));
        equipment(form);
        // Blanking these only surfaces their messages after the image and leaving-time checks,
        // which shows where they sit in the order.
        type(form, "etdDiaMeter1", "");
        type(form, "etdBalanceNozzle", "");
        assertEquals(form.getString(R.string.upload_multiple_images2), submit(form));
        // linImage also opens the camera, like imgPhoto1.
        click(form, "linImage");
        Ui.takePhoto(form);
        assertEquals(form.getString(R.string.enter_vehicle_leaving_work_location_time), submit(form));
        pickToday(form, "etdLeavingWorkLocationTime", 11, 30);
        assertEquals(form.getString(R.string.enter_balance_nozzle_bomb_nozzle), submit(form));
        type(form, "etdBalanceNozzle", "1");
        // Odometers: leaving above the reached-location reading (12424), parking above leaving.
        assertEquals(form.getString(R.string.greter_meter), submit(form));
        type(form, "etdOdometerLeavingWorkLocation", "12430");
        // Readings "H:M", after the start readings (1530:00 and 870:00).
        String[][] readings = {{"1531", "", "enter_jetting_jump_finish_meter_reading"}, {"1530:00", "", "greter_jetting_meter"},
                {"1529:50", "", "greter_jetting_meter"}, {"1532:05", "871", "enter_suction_pump_finish_meter_reading"},
                {"1532:05", "869:59", "greter_suction_meter"}};
        for (String[] r : readings) {
            type(form, "etdJettingReading", r[0]);
            type(form, "etdSuctionFinishPump", r[1]);
            // The string name is resolved to its resource id at run time and also serves as the
            // assertion's message.
            assertEquals(r[2], form.getString(form.getResources().getIdentifier(r[2], "string", form.getPackageName())), submit(form));
        }
        // The suction reading is left blank, and the request at the end sends an empty suction
        // usage time.
        type(form, "etdSuctionFinishPump", "");
        // A parking odometer equal to the leaving one (12430) is refused; left blank it passes
        // online, unlike offline.
        type(form, "etdOdometerReachingParkingLocation", "12430");
        assertEquals(form.getString(R.string.greter_meter), submit(form));
        type(form, "etdOdometerReachingParkingLocation", "");
        assertEquals(form.getString(R.string.enter_drainage), submit(form));
        type(form, "etdDiaMeter4", "1");
        // Parking (10:50) before leaving (11:30).
        assertEquals(form.getString(R.string.select_valid_date_time), submit(form));
        // The ignition lookup again replaces the picked 12:01 with 12:06.
        pickToday(form, "etdReachingParkingLocationTime", 12, 1);
        assertTrue(Ui.until(() -> text(form, "etdReachingParkingLocationTime").equals(TODAY + " 12:06"), 5000));
        click(form, "edtLunchStartTime");
        pickTime(14, 0);
        click(form, "edtLunchEndTime");
        // An end before the start is refused with lunch_time_validation.
        pickTime(13, 30);
        assertEquals(form.getString(R.string.lunch_time_validation), submit(form));

        // A lunch without its end is sent as no lunch; No leaves the form; a refused finish shows the server's word.
        type(form, "edtLunchEndTime", "");
        assertNull(submit(form));
        // No closes the dialog without sending anything.
        click(form, "txtNo");
        assertNull(Ui.dialog());
        // With the booking marked Assigned in the server state, the server refuses the finish and
        // the form shows not_finish.
        server.state().find("bookings", "BookingID", "202").addProperty("BookingStatus", "Assigned");
        submit(form);
        click(form, "tvOk");
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.not_finish)), 5000));
        Request sent = server.last("Booking/setFinishBooking");
        // Jetting 1532:05 against start 1530:00 is sent as 2:5, with minutes unpadded; blank
        // suction and lunch go as empty values.
        assertEquals("2:5|||", sent.param("TotalJettingUsageTime") + "|" + sent.param("TotalSuctionPumpUsageTime") + "|"
                + sent.param("LunchStartTime") + "|" + sent.param("LunchEndTime"));
        server.stop();
        // Closes the refusal dialog before submitting again to the stopped server, which yields
        // something_wrong.
        click(form, "confirm_button");
        submit(form);
        click(form, "tvOk");
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.something_wrong)), 8000));
    }
}
