/*
 * Robolectric tests that drive the defect form for a booking from start to finish. Each test signs
 * in user 101 and opens the form, either through the dashboard's Defect action or directly with an
 * online or offline booking intent. It then fills the name, location, remarks, checklist and photo
 * slots and submits. Online results are read back from the fake server's Booking/setDefectNew
 * request and its defects table. Offline results must leave that endpoint untouched and must
 * appear as defect, checklist and image rows in the DatabaseHelper store. Other tests pin the
 * order of the submit checks and how the two photo slots react to repeated, unreadable or empty
 * picks.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.Request;

/** Adding a defect to a booking: the Defect action of a booking row, online and offline. */
public class GU_DefectActivityTest extends DefectTestBase {

    /** Photo one through the chooser's camera; its slot is tinted. */
    private static void cameraPhoto(Activity form) throws Exception {
        // Photo one has to be taken first, because the form refuses photo two before it, as the
        // sequence test below shows.
        Ui.find(form, "imgPhoto1").performClick();
        // In the chooser, index 1 is the camera and index 0 is the gallery, as the tests use them.
        choose(1);
        Ui.takePhoto(form);
        // A non-null image tint is the only sign the test reads that a slot holds a photo, so it
        // allows 5000 ms for the tint to appear.
        assertTrue(Ui.until(() -> ((ImageView) Ui.find(form, "imgPhoto1")).getImageTintList() != null, 5000));
    }

    @Test
    public void addsADefectOnline() throws Exception {
        // User 101 sees booking 201. Its id reaches the request below, and its vehicle number
        // GJ01AB1234 appears in the title.
        signIn("101");
        GU_DashboardActivity dash = dashboard();
        Ui.find(dash, "txtDefect").performClick();
        Activity form = Ui.follow();
        assertTrue(form instanceof GU_DefectActivity);
        // With no defect on the server yet for booking 201, the form proposes "Defect 1" and
        // disables the field, so the generated name cannot be typed over.
        assertTrue(Ui.until(() -> text(form, "edtDefect").equals("Defect 1"), 5000));
        assertFalse(Ui.find(form, "edtDefect").isEnabled());
        assertEquals("Defect (GJ01AB1234)", text(form, "txtTitle"));
        // The latitude field and the address both come from the test location LAT/LNG.
        // address(LAT, LNG) is the text the lookup is expected to give.
        assertEquals(String.valueOf(LAT), text(form, "etdLatitude"));
        assertEquals(address(LAT, LNG), text(form, "etdCurrentAddress"));

        // the languages the booking allows (English only)
        assertEquals(View.VISIBLE, Ui.find(form, "txtEnglish").getVisibility());
        assertEquals(View.GONE, Ui.find(form, "txtGujarati").getVisibility());
        Ui.find(form, "txtEnglish").performClick();
        // Speech goes out as a recognizer intent in the chosen language. "pipe BROKEN near the
        // gate" comes back lower-cased with only its first letter raised.
        assertEquals("en-IN", speak(form, "pipe BROKEN near the gate").getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Pipe broken near the gate", text(form, "edtRemarks"));
        // Ticking "Pipeline blockage" is what puts checklist id 6 into DefectCheckListData below.
        tick(form, "Pipeline blockage");

        cameraPhoto(form);
        Ui.find(form, "imgPhoto2").performClick();
        choose(0);
        File picked = pickFromGallery(form);
        // The gallery pick tints slot two at once; this check does not wait as the camera path
        // does.
        assertNotNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());

        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.success_add_defect)), 8000));
        Request sent = server.last("Booking/setDefectNew");
        // An empty BookingDefectID marks the post as a new defect. The edit form sends "401" in
        // the same field.
        assertEquals("", sent.param("BookingDefectID"));
        assertEquals("201", sent.param("BookingID"));
        assertEquals("Defect 1", sent.param("DefectName"));
        assertEquals("Pipe broken near the gate", sent.param("Remarks"));
        // Only the ticked item is sent, as a JSON array of CheckListID objects.
        assertEquals("[{\"CheckListID\":\"6\"}]", sent.param("DefectCheckListData"));
        // no time picked: the current time (the time service is out of reach)
        assertTrue(sent.param("DefectDataEntryDateTime").startsWith(AppUtils.getCurrentDate()));
        assertEquals(2, sent.files("DefectImages").size());
        // Files go in slot order: the second one is the gallery pick, matched by byte length
        // against the copy the server stored.
        assertEquals(picked.length(), server.storedFile(sent.files("DefectImages").get(1)).toFile().length());
        // Exactly one server defect for booking 201 proves the submit was not sent twice.
        assertEquals(1, server.state().table("defects").stream().filter(d -> "201".equals(d.get("BookingID").getAsString())).count());

        // Confirming the success dialog returns to the dashboard and finishes the form.
        Ui.find(form, "confirm_button").performClick();
        Ui.settle(50);
        assertTrue(Ui.follow() instanceof GU_DashboardActivity);
        assertTrue(form.isFinishing());
    }

    @Test
    public void addsADefectOfflineIntoTheStore() throws Exception {
        signIn("101");
        offline();
        DatabaseHelper db = store();
        // With "Defect 1" already in the store for booking 201, the next proposed name is "Defect
        // 2".
        String oldId = storeDefect(db, "Defect 1");
        Activity form = start(GU_DefectActivity.class, offlineIntent("201"));
        assertEquals("Defect 2", text(form, "edtDefect"));
        // The offline title carries no vehicle number.
        assertEquals("Defect", text(form, "txtTitle"));
        type(form, "edtRemarks", "Cover missing");
        tick(form, "Manhole cover damaged");
        // Two ticks give checklist ids 5 and 6 in the store, as checked below.
        tick(form, "Pipeline blockage");
        cameraPhoto(form);

        Ui.find(form, "edtDateTime").performClick();
        // Month 0 is January. The date is followed by a time picker, and 2026-01-05 at 07:05 is
        // written day first as "05-01-2026 07:05".
        pickDate(2026, 0, 5);
        assertTrue(Ui.until(() -> Ui.dialog() instanceof TimePickerDialog, 1000));
        pickTime(7, 5);
        assertEquals("05-01-2026 07:05", text(form, "edtDateTime"));

        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.success_add_defect)), 3000));
        // Rows come back with the new "Defect 2" at index 0 and the stored "Defect 1" after it.
        ArrayList<HashMap<String, String>> rows = db.getBookingDefects("201");
        assertEquals(2, rows.size());
        HashMap<String, String> added = rows.get(0);
        assertEquals("Defect 2", added.get("DefectName"));
        assertEquals("05-01-2026 07:05", added.get("DefectDataEntryDateTime"));
        assertEquals(String.valueOf(LAT), added.get("Latitude"));
        assertEquals(Arrays.asList("5", "6"), db.getDefectCheckListIds(added.get("BookingDefectID")));
        ArrayList<String> images = db.getDefectImagePaths(added.get("BookingDefectID"));
        assertEquals(1, images.size());
        // The stored image path points at a non-empty file on disk, not just a row.
        assertTrue(new File(images.get(0)).length() > 0);
        // Checklist ids and images attach to the new defect's id only; the earlier defect keeps
        // none.
        assertTrue(db.getDefectCheckListIds(oldId).isEmpty());
        assertTrue(db.getDefectImagePaths(oldId).isEmpty());
        // No request reached the server while offline.
        assertNull(server.last("Booking/setDefectNew"));
    }

    @Test
    public void offlineNameMustBeNewForTheBooking() throws Exception {
        signIn("101");
        offline();
        DatabaseHelper db = store();
        storeDefect(db, "Defect 1");
        storeDefect(db, "Manhole");
        Activity form = start(GU_DefectActivity.class, offlineIntent("201"));
        // the last name has no number: the name is left to the user
        assertEquals("", text(form, "edtDefect"));
        assertTrue(Ui.find(form, "edtDefect").isEnabled());
        type(form, "edtRemarks", "Cover missing");
        tick(form, "Pipeline blockage");
        cameraPhoto(form);
        Ui.find(form, "txtSubmit").performClick();
        // Remarks, checklist and photo are all filled, so the empty name is the check that refuses
        // this submit.
        assertEquals(form.getString(R.string.enter_defect), Ui.toast());

        type(form, "edtDefect", "Defect 1");
        Ui.find(form, "txtSubmit").performClick();
        // A name already used for the booking is refused with a dialog, and the store still holds
        // only the two earlier defects.
        assertTrue(Ui.dialogTexts().contains(form.getString(R.string.already_defect)));
        assertEquals(2, db.getBookingDefects("201").size());
    }

    @Test
    public void submitChecksInOrderAndTypedCoordinatesGiveTheAddress() throws Exception {
        signIn("101");
        // RemarksLanguageGujarati set to "True" in UserData is what lets the Gujarati speech
        // button be used below.
        app.getSharedPreferences("UserData", 0).edit().putString("RemarksLanguageGujarati", "True").commit();
        Activity form = start(GU_DefectActivity.class, onlineIntent("203"));
        // one defect on the server for this booking
        assertTrue(Ui.until(() -> text(form, "edtDefect").equals("Defect 2"), 5000));

        // Fetch address checks latitude before longitude, and each empty field gives its own
        // toast.
        type(form, "etdLatitude", "");
        Ui.find(form, "txtFetchAddress").performClick();
        assertEquals(form.getString(R.string.enter_latt), Ui.toast());
        type(form, "etdLatitude", "23.0225");
        type(form, "etdLongitude", "");
        Ui.find(form, "txtFetchAddress").performClick();
        assertEquals(form.getString(R.string.enter_long), Ui.toast());
        // Submit with no longitude stops at the location check, ahead of remarks, photos and
        // checklist.
        Ui.find(form, "txtSubmit").performClick();
        assertEquals(form.getString(R.string.get_current_location), Ui.toast());
        type(form, "etdLongitude", "72.5714");
        Ui.find(form, "txtFetchAddress").performClick();
        // Typed coordinates, not the device location, drive the lookup here.
        assertEquals(address(23.0225, 72.5714), text(form, "etdCurrentAddress"));

        // Submit checks run in a fixed order: location, remarks, a photo, then a checklist tick.
        // Each step below fills one item and meets the next refusal.
        Ui.find(form, "txtSubmit").performClick();
        assertEquals(form.getString(R.string.enter_remarks), Ui.toast());
        type(form, "edtRemarks", "silt");
        Ui.find(form, "txtGujarati").performClick();
        assertEquals("gu-IN", speak(form, "ON THE road").getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Recognised text is appended to the typed "silt" after a space, and the whole field is
        // then case-fixed, so the result is "Silt on the road".
        assertEquals("Silt on the road", text(form, "edtRemarks"));
        Ui.find(form, "txtSubmit").performClick();
        assertEquals(form.getString(R.string.select_image), Ui.toast());
        Ui.find(form, "imgPhoto2").performClick();
        // Photo two before photo one is refused with the sequence toast.
        assertEquals("Please maintain the image capture sequence.", Ui.toast());
        Ui.find(form, "imgPhoto1").performClick();
        choose(0);
        pickFromGallery(form);
        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> form.getString(R.string.select_defect).equals(Ui.toast()), 5000));
        // Every refusal happens before any request, so nothing was posted.
        assertNull(server.last("Booking/setDefectNew"));

        // With Places.finds off, the lookup returns no address. The field is cleared instead of
        // keeping the earlier address, and the location toast appears.
        Places.finds = false;
        Ui.find(form, "txtFetchAddress").performClick();
        assertEquals("", text(form, "etdCurrentAddress"));
        assertEquals(form.getString(R.string.get_current_location), Ui.toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as the device does: no picture, no bitmap
    public void photoSlotsRepickedUnreadableAndEmpty() throws Exception {
        signIn("101");
        Activity form = start(GU_DefectActivity.class, onlineIntent("201"));
        // Photo one picked twice: the second replaces the first, so photo two comes next.
        for (int pick = 0; pick < 2; pick++) {
            Ui.find(form, "imgPhoto1").performClick();
            choose(0);
            pickFromGallery(form);
        }
        // Toasts are reset so that a null toast proves photo two opened without the sequence
        // warning.
        ShadowToast.reset();
        Ui.find(form, "imgPhoto2").performClick();
        assertNull(Ui.toast());
        // A picture behind a content uri with no file path (here the app's own provider).
        choose(0);
        // A real 40×30 JPEG is written to the cache and handed back through the app's own
        // FileProvider authority (package name plus ".provider").
        File shared = new File(form.getCacheDir(), "shared.jpg");
        try (FileOutputStream os = new FileOutputStream(shared)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(form, form.getPackageName() + ".provider", shared)));
        // The form cannot turn that uri into a picture. It reports "Something is wrong" and leaves
        // slot two untinted.
        assertEquals("Something is wrong", Ui.toast());
        assertNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());
        // The camera hands back no picture: the slot stays empty.
        Ui.find(form, "imgPhoto2").performClick();
        choose(1);
        // An OK result with an empty Intent carries no image data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Ui.settle(200);
        assertNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());
    }
}
