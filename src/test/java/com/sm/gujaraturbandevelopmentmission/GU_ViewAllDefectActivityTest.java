/*
 * Tests the list of a booking's defects, online from Booking/getDefect and offline from the local
 * store. The online case opens it from the defect form's txtViewDefect for booking 203; the
 * offline cases start it directly, first for a booking with no defects, then after two are stored.
 * rows() gives the RecyclerView whose child views the assertions read.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_ViewAllDefectActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** All defects of a booking: View Defects on the defect form. */
public class GU_ViewAllDefectActivityTest extends DefectTestBase {

    @Test
    public void listsTheBookingsDefectsOnline() throws Exception {
        signIn("101");
        Activity form = start(GU_DefectActivity.class, onlineIntent("203"));
        Ui.find(form, "txtViewDefect").performClick();
        Activity list = Ui.follow();
        assertTrue(list instanceof GU_ViewAllDefectActivity);
        // The online list is filled from the server's answer, so the check waits for its single
        // row.
        assertTrue(Ui.until(() -> rows(list).getChildCount() == 1, 5000));
        assertEquals("All Defects (GJ01AB1234)", text(list, "txtTitle"));
        assertEquals("Task No: BK-0203", text(list, "txtTaskNo"));
        // The first six texts of a row, in order: name, date and time, latitude, longitude,
        // address, remarks.
        assertEquals(Arrays.asList("Defect 1", "Date and time: " + AppUtils.getCurrentDate() + " 08:05:10", "Latitude: 22.8276",
                "Longitude: 72.3652", "Address: Vegetable Market, Bavla", "Remarks: Manhole cover cracked."),
                Ui.texts(rows(list).getChildAt(0)).subList(0, 6));
        // The list is requested by the task detail id, 303 here, not by the booking id.
        assertEquals("303", server.last("Booking/getDefect").param("BookingTaskDetailID"));
    }

    @Test
    public void offlineListComesFromTheStoreAndNoneSaysSo() throws Exception {
        signIn("101");
        // online, a booking without defects: the server's answer is shown
        Activity none = start(GU_ViewAllDefectActivity.class, onlineIntent("201"));
        // Online, the server's own message for an empty result is shown.
        assertTrue(Ui.until(() -> Ui.dialogTexts().contains("No Data Found."), 5000));
        Ui.dialog().dismiss();

        offline();
        Activity empty = start(GU_ViewAllDefectActivity.class, offlineIntent("201"));
        // Offline and empty: the no_data resource, the rlNoData view shown and the refresh layout
        // gone.
        assertTrue(Ui.dialogTexts().contains(empty.getString(R.string.no_data)));
        assertEquals(View.VISIBLE, Ui.find(empty, "rlNoData").getVisibility());
        assertEquals(View.GONE, Ui.find(empty, "swiperefresh").getVisibility());
        Ui.dialog().dismiss();

        DatabaseHelper db = store();
        storeDefect(db, "Defect 1");
        storeDefect(db, "Defect 2");
        // A new screen after storing; a short settle suffices because the rows come from the local
        // store.
        Activity list = start(GU_ViewAllDefectActivity.class, offlineIntent("201"));
        Ui.settle(40);
        assertEquals(2, rows(list).getChildCount());
        List<String> first = Ui.texts(rows(list).getChildAt(0));
        assertEquals(Arrays.asList("Defect 1", "Date and time: 01-01-2026 10:00", "Latitude: 22.8", "Longitude: 72.3",
                "Address: Old place", "Remarks: Old remark"), first.subList(0, 6));
        assertEquals("Defect 2", ((TextView) rows(list).getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        // Offline the title carries no vehicle number.
        assertEquals("All Defects", text(list, "txtTitle"));
    }

    static RecyclerView rows(Activity list) {
        return (RecyclerView) Ui.find(list, "rvViewAll");
    }
}
