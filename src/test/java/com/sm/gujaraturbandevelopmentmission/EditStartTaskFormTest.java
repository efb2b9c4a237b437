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
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Request;
import server.State;

/** Edit a started task: the edit-start form opened by Edit on a Started row (online). */
public class EditStartTaskFormTest extends TaskFormTestBase {

    private static View strip(GU_Edit_StartTaskFormActivity form, int row, int id) {
        return ((RecyclerView) Ui.find(form, "rvImages")).getChildAt(row).findViewById(id);
    }

    @Test
    public void editOnline() throws Exception {
        signIn("101");
        GU_DashboardActivity dash = dashboard();
        shown(dash, "txtEdit").performClick();
        GU_Edit_StartTaskFormActivity form = (GU_Edit_StartTaskFormActivity) Ui.follow();
        assertTrue(Ui.until(() -> server.last("Booking/getVehicleOldTaskData") != null && Ui.dialog() == null, 8000));
        // Filled from the booking (Data): parking, times, readings, ticked check list, location.
        assertEquals("Start Task (GJ01AB1234)", text(form, "txtTitle"));
        assertEquals("Bavla Depot", text(form, "atLocation"));
        assertEquals("12410", text(form, "etdOdometer"));
        assertEquals("Jetting machine checked,Safety kit carried", text(form, "edtChecklistData"));
        assertEquals("Gandhi Chowk, Bavla", text(form, "etdCurrentAddress"));
        // The server image of the start is loaded from secondaryUrl + its stored name.
        RecyclerView images = (RecyclerView) Ui.find(form, "rvImages");
        assertEquals(1, images.getAdapter().getItemCount());
        assertTrue(Ui.until(() -> images.getChildCount() == 1
                && ((ImageView) strip(form, 0, R.id.imgPhoto)).getDrawable() != null, 8000));
        Ui.png(form.getWindow().getDecorView(), "edit_start_task.png");

        // Deleting it asks first, tells the server, then reloads the (now empty) strip.
        strip(form, 0, R.id.imgDelete).performClick();
        assertEquals(form.getString(R.string.sure_delete), Ui.dialogTexts().get(1));
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.until(() -> images.getAdapter() == null, 8000));
        Request removed = server.last("Booking/removeBookingImageDetail");
        assertEquals("801", removed.param("BookingImageDetailID"));
        assertEquals("BK-0202", removed.param("BookingNo"));
        assertEquals(form.getString(R.string.select_image), submit(form));

        // A new picture; its row has no delete (only server images are deleted here).
        Ui.find(form, "linImage").performClick();
        Ui.takePhoto(form);
        assertTrue(Ui.until(() -> images.getChildCount() == 1, 3000));
        assertEquals(View.GONE, strip(form, 0, R.id.imgDelete).getVisibility());
        tickCheckList(form, 1);
        assertNull(submit(form));
        assertEquals(form.getString(R.string.sure_update), Ui.dialogTexts().get(1));
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() != null && Ui.dialogTexts().contains(form.getString(R.string.update_success)), 8000));
        Request sent = server.last("Booking/setStartBooking");
        assertEquals("true", sent.param("IsUpdateSecondTime"));
        assertEquals("App", sent.param("BookingStartDataUpdateByType"));
        assertEquals("[{\"CheckListID\":\"1\"},{\"CheckListID\":\"2\"},{\"CheckListID\":\"3\"}]", sent.param("CheckListData"));
        assertEquals(1, sent.files("TaskImages").size());
        JsonObject detail = server.state().find("bookings", "BookingID", "202").getAsJsonArray("BookingTaskDetail").get(0).getAsJsonObject();
        assertEquals("1530:00|870:00", sent.param("JettingStartMeterReading") + "|" + sent.param("SuctionPumpStartMeterReading"));
        JsonArray stored = detail.getAsJsonArray("BookingTaskImageDetail");
        assertEquals(1, stored.size());
        assertEquals(sent.files("TaskImages").get(0), State.str(stored.get(0).getAsJsonObject(), "WorkImage"));
        Ui.find(form, "confirm_button").performClick();
        assertNotNull(Ui.follow());
        assertTrue(form.isFinishing());
    }

    /** The form for BK-0202 as Edit on its row opens it, loaded. */
    private GU_Edit_StartTaskFormActivity openForm() throws Exception {
        signIn("101");
        // The Data extra as the list row builds it: the booking as the server lists it.
        JsonObject booking = server.state().find("bookings", "BookingID", "202");
        GU_Edit_StartTaskFormActivity form = start(GU_Edit_StartTaskFormActivity.class,
                new Intent().putExtra("Data", booking.toString()));
        assertTrue(Ui.until(() -> server.last("Booking/getVehicleOldTaskData") != null && Ui.dialog() == null, 8000));
        return form;
    }

    @Test
    public void pickersRejectOutOfRange() throws Exception {
        GU_Edit_StartTaskFormActivity form = openForm();
        // Leaving parking at 09:00: no ignition near it, and before the last task ended (09:45).
        pickToday(form, "etdParkingTime", 9, 0);
        assertTrue(Ui.until(() -> ShadowToast.shownToastCount() == 2, 5000));
        assertEquals(form.getString(R.string.select_valid_date_time), Ui.toast());
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());
        // 10:14: the ignition time (10:13) replaces it.
        ShadowToast.reset();
        pickToday(form, "etdParkingTime", 10, 14);
        assertTrue(Ui.until(() -> text(form, "etdParkingTime").endsWith("10:13"), 5000));
        assertEquals(View.VISIBLE, Ui.find(form, "txtIgnition").getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
        // Reaching the work location before leaving parking.
        pickToday(form, "etdLocationTime", 10, 0);
        assertEquals(form.getString(R.string.select_valid_date_time), Ui.toast());
        assertEquals(form.getString(R.string.select_valid_date_time), submit(form));
        ShadowToast.reset();
        pickToday(form, "etdLocationTime", 10, 40);
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(submit(form));
        assertEquals(form.getString(R.string.sure_update), Ui.dialogTexts().get(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as the device does: no picture, no bitmap
    public void slotPhotosGoWithTheUpdate() throws Exception {
        GU_Edit_StartTaskFormActivity form = openForm();
        // Photo one twice (the retake replaces it), then photo two.
        for (String slot : new String[]{"imgPhoto1", "imgPhoto1", "imgPhoto2"}) {
            Ui.find(form, slot).performClick();
            Ui.takePhoto(form);
            Ui.settle(200);
        }
        // Photo three: the camera hands back no picture, and the slot stays empty.
        Ui.find(form, "imgPhoto3").performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Ui.settle(200);
        assertNull(((ImageView) Ui.find(form, "imgPhoto3")).getImageTintList());
        assertNull(submit(form));
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update_success)), 8000));
        assertEquals(2, server.last("Booking/setStartBooking").files("TaskImages").size());
    }

    @Test
    public void failedLookupsLeaveTheFormUsable() throws Exception {
        GU_Edit_StartTaskFormActivity form = openForm();
        // Location switched off: the fetch link comes back for another try.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        Ui.find(form, "txtFetchLocation").performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, Ui.find(form, "txtFetchLocation").getVisibility());
        // The ignition service answers with an empty list: the picked time stays.
        server.route("ignition", (request, state) -> new JsonArray());
        pickToday(form, "etdParkingTime", 10, 14);
        Ui.settle(500);
        assertEquals(TODAY + " 10:14", text(form, "etdParkingTime"));
        assertEquals(View.GONE, Ui.find(form, "txtIgnition").getVisibility());
    }
}
