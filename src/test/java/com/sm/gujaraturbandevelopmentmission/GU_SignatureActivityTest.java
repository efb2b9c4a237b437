/*
 * Tests the signature screen, where a supervisor and a municipality each sign a pad and the result
 * goes to Booking/setDefectSignature. sign() draws one stroke by dispatching MotionEvents across a
 * pad; the tests then submit and check the request's ids, the server's stored signature row and
 * files, the dialog text and the return to the dashboard. Other cases cover empty or cleared pads,
 * three failing server answers, and the offline path that keeps both images as a pending row in
 * DatabaseHelper instead of sending them.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_SignatureActivity;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.Handler;
import server.Request;

/** Job 1 of issue 10: the supervisor and the municipality sign a booking. */
public class GU_SignatureActivityTest extends AppTestBase {

    /** A stroke through MotionEvents: DOWN, several MOVEs, UP, across the laid-out pad. */
    private static void sign(Activity activity, String padId) {
        View pad = Ui.find(activity, padId);
        // The pad must already be laid out; with zero size every fractional coordinate below would
        // collapse to 0.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
        float w = pad.getWidth(), h = pad.getHeight();
        // All events share down time t, and each later event adds to it, so the stroke is ordered
        // in time.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        for (int i = 1; i <= 8; i++) {
            // A zig-zag left to right: i=1 gives x 0.2w, y 0.7h; i=2 gives 0.3w, 0.3h; up to i=8
            // at 0.9w, 0.3h, at 15 ms steps.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
        }
        // UP at t+150 follows the last MOVE at t+120 and ends the stroke at mid-height.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }

    private static String string(int id) {
        // Resolves a string resource from the application, so it works before any screen is open.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void signsOnlineAndReturnsToDashboard() throws Exception {
        // The signature screen as the dashboard's first row (booking 201) opens it.
        signIn("101");
        Ui.find(dashboard(), "txtSign").performClick();
        GU_SignatureActivity screen = (GU_SignatureActivity) Ui.follow();
        // The first dashboard row passes booking 201; its vehicle number appears in parentheses
        // after the title.
        assertEquals("201", screen.getIntent().getStringExtra("BookingID"));
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains(string(R.string.signature) + " (GJ01AB1234)"));
        sign(screen, "signature_pad");
        sign(screen, "signature_pad2");
        Ui.find(screen, "txtSubmit").performClick();
        assertTrue(Ui.until(() -> Ui.dialog() instanceof SweetAlertDialog, 5000));

        // The request carries both ids from the opening intent: booking 201 and its task detail
        // 301.
        Request sent = server.last("Booking/setDefectSignature");
        assertEquals("201", sent.param("BookingID"));
        assertEquals("301", sent.param("BookingTaskDetailID"));
        JsonObject row = server.state().find("signatures", "BookingID", "201");
        for (String field : new String[]{"SupervisorUserSignatureImage", "MuncipalityUserSignatureImage"}) {
            // Each uploaded file's name must be the value stored in the server's signature row,
            // and the stored file must not be empty.
            assertEquals(sent.files(field).get(0), row.get(field).getAsString());
            assertTrue(Files.size(server.storedFile(sent.files(field).get(0))) > 0);
        }
        assertTrue(Ui.dialogTexts().contains(string(R.string.success_upload_sign)));

        Ui.find(screen, "confirm_button").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GU_DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Here only the SINGLE_TOP bit is tested; other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyPadsShowTheirMessages() throws Exception {
        // Started directly with both ids and no sign-in; no request is expected in this test.
        GU_SignatureActivity screen = start(GU_SignatureActivity.class, new Intent().putExtra("BookingID", "201").putExtra("BookingTaskDetailID", "301"));
        Ui.find(screen, "txtSubmit").performClick();
        // The supervisor pad is checked first, so an all-empty submit names only it.
        assertEquals(string(R.string.supervisor_sign2), Ui.toast());

        sign(screen, "signature_pad");
        Ui.find(screen, "txtSubmit").performClick();
        assertEquals(string(R.string.mnicipality_sign2), Ui.toast());

        // A cleared pad is empty again.
        sign(screen, "signature_pad2");
        // imgClear1 empties the supervisor pad, so the supervisor message returns although the
        // municipality pad is signed.
        Ui.find(screen, "imgClear1").performClick();
        Ui.find(screen, "txtSubmit").performClick();
        assertEquals(string(R.string.supervisor_sign2), Ui.toast());
        Ui.settle(100);
        // None of the three submits sent a signature request.
        assertNull(server.last("Booking/setDefectSignature"));
    }

    /** The answers other than "Successfully Inserted.": the server's message, not_upload_sign, something_wrong. */
    @Test
    public void failedUploadsShowTheirAlerts() throws Exception {
        // Booking 999 makes the untouched server answer "No Data Found." in the first pass.
        Intent intent = new Intent().putExtra("BookingID", "999").putExtra("BookingTaskDetailID", "1").putExtra("VehicleNo", "X");
        String[] expected = {"No Data Found.", string(R.string.not_upload_sign), string(R.string.something_wrong)};
        for (int i = 0; i < expected.length; i++) {
            if (i == 1) {
                // Status "1" with a message other than the expected one still counts as a failure
                // and shows not_upload_sign.
                server.route("Booking/setDefectSignature", (request, state) -> Handler.answer("1", "Successfully Updated.", null));
            } else if (i == 2) {
                // With the server stopped the request fails, giving something_wrong; it stays
                // stopped as this is the last pass.
                server.stop();
            }
            // A fresh copy of the intent for each new screen.
            GU_SignatureActivity screen = start(GU_SignatureActivity.class, new Intent(intent));
            sign(screen, "signature_pad");
            sign(screen, "signature_pad2");
            Ui.find(screen, "txtSubmit").performClick();
            assertTrue(Ui.until(() -> Ui.dialog() instanceof SweetAlertDialog, 5000));
            assertTrue(Ui.dialogTexts().contains(expected[i]));
            // Dismissed so the next pass finds its own dialog, not this one.
            Ui.dialog().dismiss();
        }
    }

    @Test
    public void offlineKeepsBothSignaturesInTheLocalStore() throws Exception {
        signIn("101");
        // Going offline after signIn so that sign-in is unaffected.
        offline();
        // The intent the dashboard row builds offline (no VehicleNo).
        Intent intent = new Intent().putExtra("BookingTaskDetailID", "302").putExtra("BookingID", "202")
                .putExtra("BookingNo", "BK-0202").putExtra("EntryByUserType", "Admin").putExtra("EntryByUserID", "1");
        GU_SignatureActivity screen = start(GU_SignatureActivity.class, intent);
        assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains(string(R.string.signature)));
        sign(screen, "signature_pad");
        sign(screen, "signature_pad2");
        Ui.find(screen, "txtSubmit").performClick();
        // No network round trip, so a short settle lets the success dialog appear.
        Ui.settle(50);
        assertTrue(Ui.dialogTexts().contains(string(R.string.success_upload_sign)));
        // No request at all reached the server.
        assertTrue(server.received().isEmpty());

        DatabaseHelper store = new DatabaseHelper(app);
        // The database is created before the pending rows are queried.
        store.createDatabase();
        // Pending rows are filtered by the signed-in user, 101.
        List<HashMap<String, String>> rows = store.getPendingSignatures("101");
        assertEquals(1, rows.size());
        assertEquals("202", rows.get(0).get("BookingID"));
        assertEquals("302", rows.get(0).get("BookingTaskDetailID"));
        for (String column : new String[]{"SupervisorUserSignatureImage", "MuncipalityUserSignatureImage"}) {
            // Each stored column holds a path to a local image file that must not be empty.
            assertTrue(new java.io.File(rows.get(0).get(column)).length() > 0);
        }

        Ui.find(screen, "confirm_button").performClick();
        // Confirming returns to the dashboard offline as well.
        assertEquals(GU_DashboardActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
