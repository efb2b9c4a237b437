/*
 * Exercises the dashboard that follows login against the recording fake server. The splash screen
 * runs first, so the dashboard starts from the intent it builds for a signed-in user. The tests
 * read each tab's booking list, the list requests sent, the filter and search dialogs, the menu,
 * and the screens the row buttons start. The ActivityController kept in a field lets tests
 * recreate, pause or destroy the dashboard mid-flow. Most checks wait with Ui.until because the
 * lists load asynchronously.
 */
package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.tab.BookingListFragment;
import app.tab.DefectTabFragment;

import com.google.android.material.tabs.TabLayout;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_AboutDeveloperActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_LoginActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_SignatureActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_StartTaskFormActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Request;

/** The dashboard after login: start and finish task lists, tabs, filter, menu, update check, row buttons. */
public class GU_DashboardActivityTest extends AppTestBase {

    /**
     * Uses the dd-MM-yyyy pattern the dashboard sends as StartDate and shows in its rows, so
     * string equality holds against both.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    /**
     * Both tabs call this endpoint, so server.last(LIST) returns the latest list request from
     * either tab.
     */
    private static final String LIST = "Booking/getVehicleBookingForApp";

    /**
     * Set by open. Tests that recreate, pause or destroy the dashboard need the controller, not
     * only the activity.
     */
    private ActivityController<GU_DashboardActivity> controller;

    /** Signs the user in and opens the dashboard with the intent the splash builds for a signed-in user. */
    private GU_DashboardActivity open(String userId) {
        signIn(userId);
        Robolectric.buildActivity(GU_SplashActivity.class).setup();
        // Advancing the looper 3 s lets the splash's delayed navigation run. The next started
        // intent must then target the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GU_DashboardActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(GU_DashboardActivity.class, next).setup();
        return controller.get();
    }

    /** The list of a tab (0 start, 1 finish) once it shows rows. */
    private static RecyclerView list(int tab) {
        Fragment f = tab == 0 ? BookingListFragment.getInstance() : DefectTabFragment.getInstance();
        // Waits until the fragment has a view, both the list and its parent are visible, and at
        // least one row is laid out. A tab with no rows fails after 5 s.
        assertTrue(Ui.until(() -> f.getView() != null && rv(f).getVisibility() == View.VISIBLE
                && ((View) rv(f).getParent()).getVisibility() == View.VISIBLE && rv(f).getChildCount() > 0, 5000));
        return rv(f);
    }

    private static RecyclerView rv(Fragment f) {
        return f.getView().findViewById(R.id.rvViewAll);
    }

    /**
     * The texts of one laid-out row in view order. Tests index into it: 2 is the booking number, 5
     * the status and 20 the action button on a finish row.
     */
    private static List<String> row(RecyclerView list, int i) {
        return Ui.texts(list.getChildAt(i));
    }

    private static void click(RecyclerView list, int i, int id) {
        list.getChildAt(i).findViewById(id).performClick();
    }

    /**
     * Each call pops the next started intent, so successive calls see successive launches and null
     * means nothing new was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String dialogText() {
        assertTrue(Ui.until(() -> Ui.dialog() != null, 5000));
        // Joining the dialog's texts with "|" lets a whole dialog be compared as one string.
        return String.join("|", Ui.dialogTexts());
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Settling 50 ms runs the work the click posts before the next check reads state.
        Ui.settle(50);
    }

    @Test
    public void startTabListsTheUsersBookingsOfToday() {
        GU_DashboardActivity a = open("101");
        RecyclerView list = list(0);
        Request sent = server.last(LIST);
        assertEquals("Start", sent.param("ScreenName"));
        assertEquals(TODAY, sent.param("StartDate"));
        // VehicleUserID is the id passed to signIn; company and client are sent alongside it.
        assertEquals("1|2|101", sent.param("CompanyID") + "|" + sent.param("ClientID") + "|" + sent.param("VehicleUserID"));
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> first = row(list, 0);
        // The full row in order: serial number, label and value pairs, then the four buttons. An
        // Assigned booking shows Start.
        assertEquals(List.of("1", "Task No: ", "BK-0201", "High", "Status", "Assigned", "Date", TODAY, "Task type",
                "Drainage Cleaning", "City", "Bavla", "Ward", "Ward 3", "Municipality", "Bavla Nagarpalika", "Locality",
                "Near Bus Stand", "Remarks: ", "Choked main line near the bus stand.", "Start", "Check List", "Signature",
                "Defect"), first);
        TextView priority = list.getChildAt(0).findViewById(R.id.txtPriority);
        // High priority is drawn in red.
        assertEquals(a.getColor(R.color.red), priority.getCurrentTextColor());
        List<String> second = row(list, 1);
        // Picks serial, number, priority and status from the second row. A Started booking offers
        // Edit and no Start.
        assertEquals("2|BK-0202|Normal|Started", String.join("|", second.get(0), second.get(2), second.get(3), second.get(5)));
        assertTrue(second.contains("Edit"));
        assertFalse(second.contains("Start"));
        // Binding a row stores the booking's remark languages for the forms.
        assertEquals("True", a.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString("RemarksLanguageEnglish", ""));
        // Recreated by the system (e.g. on rotation), the dashboard's pages come back and load again.
        controller.recreate();
        // list(0) resolves the fragment again through getInstance after recreate, so it reads the
        // new page rather than the old list.
        assertEquals(2, list(0).getAdapter().getItemCount());
    }

    @Test
    public void finishTabTabsPagerAndBack() {
        GU_DashboardActivity a = open("101");
        list(0);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        ViewPager pager = a.findViewById(R.id.viewPager);
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager, and below moving the pager selects the tab, so the two
        // stay linked both ways.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = list(1);
        assertEquals("Finish", server.last(LIST).param("ScreenName"));
        assertEquals(2, list.getAdapter().getItemCount());
        // Index 20 is the action button: Finish for a Started booking, Edit for a Finished one.
        assertEquals(List.of("BK-0202", "Started", "Finish"), List.of(row(list, 0).get(2), row(list, 0).get(5), row(list, 0).get(20)));
        assertEquals(List.of("BK-0203", "Finished", "Edit"), List.of(row(list, 1).get(2), row(list, 1).get(5), row(list, 1).get(20)));

        pager.setCurrentItem(0);
        assertEquals(0, tabs.getSelectedTabPosition());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        // Back on the second tab returns to the first tab instead of leaving.
        a.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(a.isFinishing());

        a.onBackPressed();
        assertEquals("Press back again to exit.", Ui.toast());
        // Waiting 2.1 s lets the double-back window lapse. The press after it only warns again,
        // and only the press that follows inside the window finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterNarrowsBothListsAndTheListSearchReloads() {
        GU_DashboardActivity a = open("101");
        list(0);
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        a.findViewById(R.id.imgFilterDate).performClick();
        Dialog filter = Ui.dialog();
        assertEquals(TODAY, ((TextView) filter.findViewById(R.id.etdStartDate)).getText().toString());
        ((TextView) filter.findViewById(R.id.etdStartDate)).setText(yesterday);
        ((TextView) filter.findViewById(R.id.etdTaskNo)).setText("BK-0204 ");
        // One filter search sends two list requests, one per tab, with the same dates and number.
        int before = server.received().size();
        clickIn(filter, R.id.txtSearch);
        assertFalse(filter.isShowing());
        // The start tab has no Assigned or Started booking BK-0204.
        assertEquals("Oops!|No data found.|Ok", dialogText());
        assertTrue(Ui.until(() -> server.received().size() == before + 2, 5000));
        for (Request r : server.received().subList(before, before + 2)) {
            assertEquals(yesterday + "|" + TODAY + "|BK-0204", r.param("StartDate") + "|" + r.param("EndDate") + "|" + r.param("BookingNo"));
        }
        // The start tab shows its no-data view. The finish tab holds the single match, whose date
        // (index 7) is yesterday.
        assertEquals(View.VISIBLE, BookingListFragment.getInstance().getView().findViewById(R.id.rlNoData).getVisibility());
        assertTrue(Ui.until(() -> rv(DefectTabFragment.getInstance()).getAdapter().getItemCount() == 1, 5000));
        RecyclerView finished = list(1);
        assertEquals(List.of("BK-0204", yesterday), List.of(row(finished, 0).get(2), row(finished, 0).get(7)));

        Ui.dialog().dismiss();
        // The start list's own search reloads only that tab: the latest request has ScreenName
        // Start.
        BookingListFragment.getInstance().getView().findViewById(R.id.imgSearch).performClick();
        Dialog search = Ui.dialog();
        ((TextView) search.findViewById(R.id.etdTaskNo)).setText("BK-0202");
        clickIn(search, R.id.txtSearch);
        RecyclerView started = list(0);
        assertEquals("Start|BK-0202", server.last(LIST).param("ScreenName") + "|" + server.last(LIST).param("BookingNo"));
        assertEquals(1, started.getAdapter().getItemCount());
        assertEquals("BK-0202", row(started, 0).get(2));

        // The finish list's Search opens the same filter, which reloads both lists.
        int sent = server.received().size();
        DefectTabFragment.getInstance().getView().findViewById(R.id.imgSearch).performClick();
        clickIn(Ui.dialog(), R.id.txtSearch);
        // The finish tab's search also sends one request per tab, and the finish list returns to
        // both rows.
        assertTrue(Ui.until(() -> server.received().size() == sent + 2, 5000));
        assertTrue(Ui.until(() -> rv(DefectTabFragment.getInstance()).getAdapter().getItemCount() == 2, 5000));
    }

    @Test
    public void noDataAndServerErrorShowTheEmptyList() {
        // User 103 has no bookings, so the load shows the Oops dialog and swaps the swipe list for
        // the no-data view.
        open("103");
        assertEquals("Oops!|No data found.|Ok", dialogText());
        View page = BookingListFragment.getInstance().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlNoData).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.swiperefresh).getVisibility());
        assertEquals("103", server.last(LIST).param("VehicleUserID"));

        Ui.dialog().dismiss();
        // Stopping the fake server makes the next search fail, which shows the generic error
        // dialog.
        server.stop();
        controller.get().findViewById(R.id.imgFilterDate).performClick();
        clickIn(Ui.dialog(), R.id.txtSearch);
        assertEquals("Oops!|Something went wrong. Please try again.|Ok", dialogText());

        // A search that fails after the user has left the dashboard shows nothing.
        Ui.dialog().dismiss();
        controller.get().findViewById(R.id.imgFilterDate).performClick();
        Ui.dialog().findViewById(R.id.txtSearch).performClick();
        // The dashboard is destroyed before the failed reply is handled; after 300 ms of settling
        // no dialog may appear.
        controller.pause().stop().destroy();
        Ui.settle(300);
        assertNull(Ui.dialog());
    }

    @Test
    public void menuOpensAboutAndLogoutClearsTheProfile() throws Exception {
        GU_DashboardActivity a = open("101");
        list(0);
        a.findViewById(R.id.imgBackToHome).performClick();
        // The menu lists its items in order, ending with the app version.
        assertEquals("About|Change Language|Download|Upload|Logout|App version: 1.1", dialogText());
        clickIn(Ui.dialog(), R.id.LinAboutDeveloper);
        // Choosing an item closes the menu before the next screen starts.
        assertNull(Ui.dialog());
        Activity about = Ui.follow();
        assertEquals(GU_AboutDeveloperActivity.class, about.getClass());
        assertEquals(List.of("Drainage Crew", "App version: 1.1"), Ui.texts(about.getWindow().getDecorView()));

        a.findViewById(R.id.imgBackToHome).performClick();
        clickIn(Ui.dialog(), R.id.LinLogout);
        assertEquals("Logout|Are you sure you want to log out?|No|Yes", dialogText());
        // No keeps the stored user id and starts nothing.
        clickIn(Ui.dialog(), R.id.txtNo);
        assertEquals("101", AppPreferences.getString(ProfileKeys.userId));
        assertNull(started());

        a.findViewById(R.id.imgBackToHome).performClick();
        clickIn(Ui.dialog(), R.id.LinLogout);
        // tvOk is the dialog's Yes. It empties userId, clears the login flag, starts the login
        // screen and finishes the dashboard.
        clickIn(Ui.dialog(), R.id.tvOk);
        assertEquals("", AppPreferences.getString(ProfileKeys.userId));
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isLoggedInGudm));
        assertEquals(GU_LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageSwitchRestartsTheDashboardInHindi() throws Exception {
        GU_DashboardActivity a = open("101");
        list(0);
        assertEquals("Start Task", ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
        a.findViewById(R.id.imgBackToHome).performClick();
        clickIn(Ui.dialog(), R.id.LinChangeLanguage);
        Dialog picker = Ui.dialog();
        assertTrue(((android.widget.CheckBox) picker.findViewById(R.id.rbEnglish)).isChecked());
        // Submitting the language already in use keeps the picker open and shows a notice instead
        // of restarting.
        clickIn(picker, R.id.rbEnglish);
        clickIn(picker, R.id.txtSubmit);
        assertEquals("Drainage Crew|Selected language is already available in our app.|Ok", dialogText());
        assertTrue(picker.isShowing());
        assertNull(started());

        Ui.dialog().dismiss();
        // The options act as one choice: checking Hindi unchecks English.
        clickIn(picker, R.id.rbHindi);
        assertFalse(((android.widget.CheckBox) picker.findViewById(R.id.rbEnglish)).isChecked());
        clickIn(picker, R.id.txtSubmit);
        assertFalse(picker.isShowing());
        assertTrue(AppPreferences.getBoolean(ProfileKeys.isHindi));
        assertFalse(AppPreferences.getBoolean(ProfileKeys.isEnglish));
        assertTrue(a.isFinishing());
        Intent restart = started();
        assertEquals(GU_DashboardActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Launching the restart intent builds a new dashboard that reads the stored Hindi choice,
        // so tab and row labels come out in Hindi.
        GU_DashboardActivity hindi = (GU_DashboardActivity) Ui.launch(restart);
        assertEquals("कार्य शुरू करें", ((TabLayout) hindi.findViewById(R.id.tabLayout)).getTabAt(0).getText().toString());
        assertEquals("स्थिति", row(list(0), 0).get(4));
    }

    @Test
    public void noStoreMeansNoUpdateFlowAndTheDashboardStaysUsable() {
        GU_DashboardActivity a = open("101");
        list(0);
        Ui.settle(300);
        // A full stop, restart and resume round trip must start no screen, show no dialog and
        // leave the menu working.
        controller.pause().stop().restart().start().resume();
        Ui.settle(300);
        assertNull(started());
        assertFalse(a.isFinishing());
        assertNull(Ui.dialog());
        a.findViewById(R.id.imgBackToHome).performClick();
        assertTrue(dialogText().startsWith("About"));
    }

    @Test
    public void rowButtonsOpenTheirScreensWithExtras() {
        GU_DashboardActivity a = open("101");
        RecyclerView list = list(0);
        click(list, 0, R.id.txtAction);
        Intent start = started();
        assertEquals(GU_StartTaskFormActivity.class.getName(), start.getComponent().getClassName());
        // The start row's extras, joined with "|": task detail 301, booking 201, number, entry
        // user type and id, date and vehicle.
        assertEquals("301|201|BK-0201|Admin|1|" + TODAY + "|GJ01AB1234", String.join("|", start.getStringExtra("BookingTaskDetailID"),
                start.getStringExtra("BookingID"), start.getStringExtra("BookingNo"), start.getStringExtra("EntryByUserType"),
                start.getStringExtra("EntryByUserID"), start.getStringExtra("BookingDate"), start.getStringExtra("VehicleNo")));
        click(list, 0, R.id.txtCheckList);
        assertEquals(GU_CheckListActivity.class.getName(), started().getComponent().getClassName());
        click(list, 0, R.id.txtSign);
        Intent sign = started();
        assertEquals(GU_SignatureActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("301|201|GJ01AB1234", sign.getStringExtra("BookingTaskDetailID") + "|" + sign.getStringExtra("BookingID") + "|" + sign.getStringExtra("VehicleNo"));
        click(list, 0, R.id.txtDefect);
        Intent defect = started();
        assertEquals(GU_DefectActivity.class.getName(), defect.getComponent().getClassName());
        assertEquals("301|BK-0201", defect.getStringExtra("BookingTaskDetailID") + "|" + defect.getStringExtra("BookingNo"));
        // Row 1 is Started, so its Edit opens the edit-start form with the whole booking as JSON
        // in the Data extra.
        click(list, 1, R.id.txtEdit);
        Intent edit = started();
        assertEquals(GU_Edit_StartTaskFormActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getStringExtra("Data").contains("\"BookingID\":\"202\""));

        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        list = list(1);
        click(list, 0, R.id.txtAction);
        Intent finish = started();
        assertEquals(GU_EndTaskFormActivity.class.getName(), finish.getComponent().getClassName());
        // The finish form receives the readings recorded at start: odometer 12424 and meter
        // readings 1530:00 and 870:00.
        assertEquals("302|202|12424|1530:00|870:00|GJ01AB1234", String.join("|", finish.getStringExtra("BookingTaskDetailID"),
                finish.getStringExtra("BookingID"), finish.getStringExtra("VehicleReachedLocationOdometer"),
                finish.getStringExtra("JettingStartMeterReading"), finish.getStringExtra("SuctionPumpStartMeterReading"),
                finish.getStringExtra("VehicleNo")));
        // Row 1 of the finish tab is Finished, so Edit opens the edit-finish form with booking 203
        // in the Data extra.
        click(list, 1, R.id.txtEdit);
        Intent editEnd = started();
        assertEquals(GU_Edit_EndTaskFormActivity.class.getName(), editEnd.getComponent().getClassName());
        assertTrue(editEnd.getStringExtra("Data").contains("\"BookingID\":\"203\""));
    }
}
