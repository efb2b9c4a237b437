/*
 * Drives the check list screen under Robolectric. A signed-in user taps the dashboard's check list
 * link. The test checks the task number and the seven numbered safety items, opens one item's
 * attendance screen, then presses the home button.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListAttendanceActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 2 of issue 10: a row's check list shows the safety items; an item opens its attendance. */
public class GU_CheckListActivityTest extends AppTestBase {

    @Test
    public void listsSafetyItemsAndOpensAnItem() throws Exception {
        signIn("101");
        Ui.find(dashboard(), "txtCheckList").performClick();
        // Ui.follow launches the activity the click started, so the screen is built from the
        // intent the dashboard builds.
        GU_CheckListActivity screen = (GU_CheckListActivity) Ui.follow();
        Ui.settle(50);

        assertEquals(screen.getString(R.string.task_no) + " 10", ((android.widget.TextView) Ui.find(screen, "txtTaskNo")).getText().toString());
        RecyclerView list = (RecyclerView) Ui.find(screen, "rvViewAll");
        // Ui.texts returns each row's number and then its name, so seven items give fourteen
        // strings in this order.
        assertEquals(Arrays.asList("1", "Hand Gloves", "2", "Helmet", "3", "I-Card", "4", "Light Reflective Jacket",
                "5", "Mask", "6", "Safety Shoes", "7", "Uniform"), Ui.texts(list));
        assertEquals(View.GONE, Ui.find(screen, "rlNoData").getVisibility());

        // Child 2 is the third row, I-Card, so both the Checklist extra and the attendance
        // screen's text must name it.
        list.getChildAt(2).findViewById(R.id.LinMain).performClick();
        Activity attendance = Ui.follow();
        assertTrue(attendance instanceof GU_CheckListAttendanceActivity);
        assertEquals("I-Card", attendance.getIntent().getStringExtra("Checklist"));
        assertTrue(Ui.texts(attendance.getWindow().getDecorView()).contains("I-Card"));

        // Back goes to the dashboard, above which nothing stays.
        Ui.find(screen, "imgBackToHome").performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GU_DashboardActivity.class.getName(), next.getComponent().getClassName());
        // Masking with CLEAR_TOP checks only that flag, so other flags on the intent do not fail
        // the assertion.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(screen.isFinishing());
    }
}
