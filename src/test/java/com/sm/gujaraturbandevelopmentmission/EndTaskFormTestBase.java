package com.sm.gujaraturbandevelopmentmission;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DashboardActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import app.tab.DefectTabFragment;

/** Steps shared by the finish-form tests: the device's place, the network, pickers, the finish tab's rows. */
@Config(shadows = EndTaskFormTestBase.PlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class EndTaskFormTestBase extends AppTestBase {

    static final String TODAY = AppUtils.getCurrentDate();
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    final android.app.Application app = RuntimeEnvironment.getApplication();
    final DatabaseHelper store = new DatabaseHelper(app);

    /** The platform geocoder has no service here: it names the place by its latitude. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Gandhi Chowk, Bavla (" + latitude + ")");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void placeDevice() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.8301);
        fix.setLongitude(72.3702);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    void network(boolean on) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    GU_DashboardActivity dashboard() throws Exception {
        GU_DashboardActivity dashboard = start(GU_DashboardActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        Ui.settle(300);
        return dashboard;
    }

    /** Today's Assigned bookings into the local store, through the dashboard menu's Download. */
    void download() throws Exception {
        GU_DashboardActivity dashboard = dashboard();
        Ui.find(dashboard, "imgBackToHome").performClick();
        Ui.find(dashboard, "LinDownload").performClick();
        Ui.find(dashboard, "tvOk").performClick();
        assertTrue(Ui.until(() -> dialogText().contains(app.getString(R.string.success_download)), 8000));
    }

    /** The row of that booking on the dashboard's finish tab. */
    View finishRow(String bookingNo) throws Exception {
        ((TabLayout) dashboard().findViewById(R.id.tabLayout)).getTabAt(1).select();
        View[] row = new View[1];
        assertTrue(Ui.until(() -> {
            View tab = DefectTabFragment.getInstance().getView();
            RecyclerView list = tab == null ? null : tab.findViewById(R.id.rvViewAll);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (Ui.texts(list.getChildAt(i)).contains(bookingNo)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        }, 8000));
        return row[0];
    }

    /** The screen a button of that row opens, started with the intent the row builds. */
    Activity fromFinishTab(String bookingNo, int button) throws Exception {
        finishRow(bookingNo).findViewById(button).performClick();
        Activity screen = Ui.follow();
        Ui.settle(100);
        return screen;
    }

    /** The user allows what the screen asked for; the result goes back through EasyPermissions. */
    void grant(Activity screen, int requestCode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        screen.onRequestPermissionsResult(requestCode, PERMISSIONS, new int[]{0, 0, 0});
        Ui.settle(50);
    }

    /** A camera app the edit form's resolveActivity finds. */
    void cameraInstalled() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    static void click(Activity screen, String id) {
        Ui.find(screen, id).performClick();
        Ui.settle(50);
    }

    static void type(Activity screen, String id, String text) {
        ((TextView) Ui.find(screen, id)).setText(text);
    }

    static String text(Activity screen, String id) {
        return ((TextView) Ui.find(screen, id)).getText().toString();
    }

    /** Today in the date picker, then the time in the time picker that follows it. */
    static void pickToday(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(50);
        pickTime(hour, minute);
    }

    static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle(50);
    }

    /** The shift list's item at that position, picked from its drop-down. */
    static void chooseShift(Activity screen, int position) {
        AutoCompleteTextView shift = (AutoCompleteTextView) Ui.find(screen, "atShift");
        ListView dropDown = new ListView(screen);
        dropDown.setAdapter(shift.getAdapter());
        shift.setText((CharSequence) shift.getAdapter().getItem(position), false);
        shift.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    static String dialogText() {
        return Ui.dialog() == null ? "" : String.join("|", Ui.texts(Ui.dialog().getWindow().getDecorView()));
    }

    /** The texts of the toasts shown so far, oldest first. */
    static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(t.getView() == null ? "" : String.join(" ", Ui.texts(t.getView())));
        }
        return texts;
    }

    /** Submit; the toast it shows (null when none). */
    String submitToast(Activity screen) {
        ShadowToast.reset();
        click(screen, "txtSubmit");
        return Ui.toast();
    }
}
