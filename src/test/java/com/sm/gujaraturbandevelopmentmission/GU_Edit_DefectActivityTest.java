/*
 * Robolectric tests of the defect edit form, each opened through openFromList: the defect list's
 * Edit on its first row. Booking 203 is backed by the fake server and booking 201 by the local
 * store. The tests check how a stored defect fills the form: locked name, remarks, checklist ticks
 * read through ticks, and the image strip. They also check how strip photos are deleted and added,
 * and what an update does: a Booking/setDefectNew post with BookingDefectID 401 online, or
 * rewritten checklist and image rows offline. defect401 re-reads the server's copy of that defect
 * to confirm that changes stuck.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_ViewAllDefectActivity;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import server.Request;

/** Editing a defect: Edit on a row of the defect list. */
public class GU_Edit_DefectActivityTest extends DefectTestBase {

    @Test
    public void editsADefectOnline() throws Exception {
        signIn("101");
        Activity form = openFromList(onlineIntent("203"));
        assertEquals("Defect 1", text(form, "edtDefect"));
        // The existing name is shown but disabled, as on the add form.
        assertFalse(Ui.find(form, "edtDefect").isEnabled());
        assertEquals("Manhole cover cracked.", text(form, "edtRemarks"));
        // The first checklist item is ticked; the post below shows it is id 5.
        assertEquals(Arrays.asList(true, false), ticks(form));
        RecyclerView strip = (RecyclerView) Ui.find(form, "rvImages");
        // The strip starts with the defect's single server image.
        assertEquals(1, strip.getChildCount());
        // the server image loads from secondaryUrl + its name
        ImageView served = strip.getChildAt(0).findViewById(R.id.imgPhoto);
        assertTrue(Ui.until(() -> served.getDrawable() != null, 5000));

        // no new photo: a plain form post
        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update)), 5000));
        // With no new photo, the post carries no files at all.
        assertTrue(server.last("Booking/setDefectNew").files.isEmpty());
        // Dismissing the update dialog keeps the form open for the remaining steps.
        Ui.dialog().dismiss();

        strip.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        // Deleting a server image asks for confirmation first, and tvOk confirms it.
        assertTrue(Ui.dialogTexts().contains(form.getString(R.string.sure_delete)));
        Ui.find(form, "tvOk").performClick();
        assertTrue(Ui.until(() -> strip.getAdapter().getItemCount() == 0, 5000));
        // Removal hits the server at once for image detail 501, before any submit, and empties the
        // defect's image list there.
        assertEquals("501", server.last("Booking/removeBookingDefectImageDetail").param("BookingDefectImageDetailID"));
        assertEquals(0, defect401().getAsJsonArray("BookingDefectImageDetail").size());

        Ui.find(form, "txtSubmit").performClick();
        // With the strip emptied, the update is refused until a photo is added.
        assertEquals(form.getString(R.string.select_image), Ui.toast());
        // linImage adds a photo to the strip, not to a numbered slot.
        Ui.find(form, "linImage").performClick();
        choose(0);
        File picked = pickFromGallery(form);
        Ui.settle(40);
        assertEquals(1, strip.getChildCount());
        type(form, "edtRemarks", "Cover replaced, frame cracked.");
        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update_success_defect)), 5000));
        // When a new photo goes with the update, the dialog shows both update_success_defect and
        // upload.
        assertTrue(Ui.dialogTexts().contains(form.getString(R.string.upload)));
        Request sent = server.last("Booking/setDefectNew");
        assertEquals("401", sent.param("BookingDefectID"));
        // The ticks were not changed, so only id 5 is sent.
        assertEquals("[{\"CheckListID\":\"5\"}]", sent.param("DefectCheckListData"));
        assertEquals(1, sent.files("DefectImages").size());
        assertEquals(picked.length(), server.storedFile(sent.files("DefectImages").get(0)).toFile().length());
        // The server's defect 401 now holds the new remarks and exactly one image, the new upload
        // in place of the deleted 501.
        assertEquals("Cover replaced, frame cracked.", defect401().get("Remarks").getAsString());
        assertEquals(1, defect401().getAsJsonArray("BookingDefectImageDetail").size());
        Ui.find(form, "confirm_button").performClick();
        Ui.settle(50);
        assertTrue(Ui.follow() instanceof GU_DashboardActivity);
    }

    @Test
    public void theServerImageStillLoadsAfterAPickWhileOffline() throws Exception {
        signIn("101");
        Activity form = openFromList(onlineIntent("203"));
        // Going offline after the form has loaded the server image must not stop it from showing.
        offline();
        Ui.find(form, "linImage").performClick();
        choose(0);
        pickFromGallery(form);
        RecyclerView strip = (RecyclerView) Ui.find(form, "rvImages");
        // The gallery pick is appended after the server image, at index 1.
        assertTrue(Ui.until(() -> strip.getChildCount() == 2, 5000));
        ImageView served = strip.getChildAt(0).findViewById(R.id.imgPhoto);
        assertTrue(Ui.until(() -> served.getDrawable() != null, 5000));
    }

    @Test
    public void editsADefectOfflineInTheStore() throws Exception {
        signIn("101");
        offline();
        DatabaseHelper db = store();
        String id = storeDefect(db, "Defect 1");
        // The offline defect is seeded with checklist id 5 and one image row that points at an
        // empty file in the cache.
        db.insertDefectCheckList(id, "5", "1", "0", "", "");
        File old = new File(app.getCacheDir(), "old.jpg");
        assertTrue(old.createNewFile());
        db.insertDefectImage(id, old.getPath(), "1", "0", "", "");
        Activity form = openFromList(offlineIntent("201"));
        assertEquals("Old remark", text(form, "edtRemarks"));
        // Remarks and date-time come from the stored defect row.
        assertEquals("01-01-2026 10:00", text(form, "edtDateTime"));
        assertEquals(Arrays.asList(true, false), ticks(form));
        RecyclerView strip = (RecyclerView) Ui.find(form, "rvImages");
        assertEquals(1, strip.getChildCount());

        // Offline, the delete still asks for confirmation and removes the image from the strip.
        strip.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        Ui.find(form, "tvOk").performClick();
        Ui.settle(40);
        assertEquals(0, strip.getAdapter().getItemCount());
        Ui.find(form, "linImage").performClick();
        choose(1);
        Ui.takePhoto(form);
        // A camera capture through linImage refills the emptied strip.
        assertTrue(Ui.until(() -> strip.getAdapter().getItemCount() == 1, 5000));
        tick(form, "Pipeline blockage");
        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.dialogTexts().contains(form.getString(R.string.update_success_defect)));

        // The checklist is rewritten to 5 and 6, and the image rows are replaced by the single new
        // capture without the old path.
        assertEquals(Arrays.asList("5", "6"), db.getDefectCheckListIds(id));
        assertEquals(1, db.getDefectImagePaths(id).size());
        assertFalse(db.getDefectImagePaths(id).contains(old.getPath()));
        // Still one defect for the booking: the submit updated the row rather than inserting a new
        // one.
        assertEquals(1, db.getBookingDefects("201").size());
        assertNull(server.last("Booking/setDefectNew"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as the device does: no picture, no bitmap
    public void slotPhotosGoWithTheUpdate() throws Exception {
        signIn("101");
        Activity form = openFromList(onlineIntent("203"));
        // No chooser pick comes before the capture here.
        Ui.find(form, "imgPhoto1").performClick();
        Ui.takePhoto(form);
        assertTrue(Ui.until(() -> ((ImageView) Ui.find(form, "imgPhoto1")).getImageTintList() != null, 5000));
        // Photo two: the camera hands back no picture, and the slot stays empty.
        Ui.find(form, "imgPhoto2").performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Ui.settle(200);
        assertNull(((ImageView) Ui.find(form, "imgPhoto2")).getImageTintList());
        Ui.find(form, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains(form.getString(R.string.update_success_defect)), 5000));
        // Only the photo in slot one is uploaded; the empty slot two adds no file.
        assertEquals(1, server.last("Booking/setDefectNew").files("DefectImages").size());
    }

    @Test
    public void pictureAddedWhenTheNetworkReturnsJoinsTheStoredOnes() throws Exception {
        signIn("101");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is kept before going offline so it can be restored after the form
        // has opened.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        DatabaseHelper db = store();
        File old = new File(app.getCacheDir(), "old.jpg");
        assertTrue(old.createNewFile());
        db.insertDefectImage(storeDefect(db, "Defect 1"), old.getPath(), "1", "0", "", "");
        Activity form = openFromList(offlineIntent("201"));
        // The network is back, but the form was loaded from the store.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        Ui.find(form, "linImage").performClick();
        choose(0);
        pickFromGallery(form);
        Ui.settle(40);
        // Both are pictures of the local store: the new one can be removed again here.
        RecyclerView strip = (RecyclerView) Ui.find(form, "rvImages");
        // Index 1 is the fresh gallery pick; after its deletion the stored image remains.
        strip.getChildAt(1).findViewById(R.id.imgDelete).performClick();
        Ui.find(form, "tvOk").performClick();
        Ui.settle(40);
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    /** The defect form's View Defects, then Edit on the first row. */
    private Activity openFromList(android.content.Intent bookingIntent) throws Exception {
        // The list is started directly with the booking intent, and its rows appear only once
        // loading finishes, hence the wait.
        Activity list = start(GU_ViewAllDefectActivity.class, bookingIntent);
        assertTrue(Ui.until(() -> GU_ViewAllDefectActivityTest.rows(list).getChildCount() > 0, 5000));
        // The first txtEdit found belongs to the first row.
        Ui.find(list, "txtEdit").performClick();
        Activity form = Ui.follow();
        assertTrue(form instanceof GU_Edit_DefectActivity);
        // Every caller relies on the checklist grid holding two items, so the form is returned
        // only once both checkboxes exist.
        assertTrue(Ui.until(() -> ticks(form).size() == 2, 5000));
        return form;
    }

    /**
     * Reads the checked state of the grid's child views in order. Only children that have been
     * laid out are counted, so a grid with none gives an empty list.
     */
    private static java.util.List<Boolean> ticks(Activity form) {
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) Ui.find(form, "grid_Items");
        java.util.List<Boolean> out = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((CheckBox) grid.getChildAt(i).findViewById(R.id.cbBox)).isChecked());
        }
        return out;
    }

    /**
     * Looked up afresh on each call, so assertions see the server state after the latest request.
     */
    private JsonObject defect401() {
        return server.state().find("defects", "BookingDefectID", "401");
    }
}
