/*
 * Runs the main task screen for a vehicle user: two task tabs in a view pager, a bottom menu, a
 * date filter, a language picker and an in-app update check, and it moves task data between the
 * local DatabaseHelper and the server. Downloading is a chain of three requests (check lists,
 * parking locations, today's assigned bookings). Each step starts from the previous step's reply,
 * writes its rows into the database, and runs under one progress indicator. Uploading has two
 * phases: uploadStartData sends start data for each pending booking, and the first start reply
 * calls uploadOfflineData, which sends finish, defect and signature data and counts their replies
 * through uploadReplied. The upload state fields are reset only in uploadStartData, so every
 * upload must begin there rather than in uploadOfflineData.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.adapter.TabPagerAdapter;
import com.google.gson.Gson;
import api.model.BookingTask;
import api.model.BookingResponse;
import api.model.CheckListItem;
import api.model.CheckListResponse;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;
import config.ThemeHelper;
import app.tab.BookingListFragment;
import app.tab.DefectTabFragment;
import api.model.ParkingLocation;
import api.model.ParkingLocationResponse;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.JsonObjectListener;

/**
 * Keeps view references, the last parsed download responses, the language choice and the upload
 * counters as plain instance fields. The request listeners, dialog listeners and lifecycle methods
 * read and write these fields directly, with no locking.
 */
public class GU_DashboardActivity extends AppCompatActivity {

    /**
     * The tab strip and the pager are linked both ways in onCreate: a tab tap moves the pager, and
     * a swipe selects the matching tab.
     */
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Rebuilt on every tap of the date-filter icon. Only the newest dialog is held here, and that
     * dialog's Search and Cancel listeners dismiss it.
     */
    Dialog filterDialog;
    /**
     * Filled once in onCreate with five fixed names. It is the source list for the filter dialog's
     * autocomplete adapter.
     */
    ArrayList<String> talukas = new ArrayList<>();
    /**
     * Tapping it asks for confirmation, then starts the upload chain through
     * checkNetworkAndUploadStart.
     */
    ImageView syncButton;
    ConstraintLayout toolbar;
    /**
     * Despite its name, this view shows a menu icon (set in initViews) and opens the bottom menu
     * rather than going back.
     */
    ImageView backButton;
    /**
     * Written only by onTabSelected. onBackPressed reads it to decide whether Back returns to the
     * first tab or begins the double-press exit.
     */
    int selectedTab = 0;
    /**
     * Created in onCreate before any listener can fire. Every download and upload step reads and
     * writes local rows through this one helper.
     */
    DatabaseHelper database;

    /**
     * Holds the last check-list reply parsed by Gson in fetchCheckList. Each successful reply
     * overwrites it, together with the list beside it.
     */
    CheckListResponse checkListResponse;
    List<CheckListItem> checkLists;
    /**
     * Holds the last booking reply parsed in downloadOfflineBookings. The bookings list beside it
     * is what the insert loops walk.
     */
    BookingResponse bookingResponse;
    List<BookingTask> bookings;

    /**
     * Holds the last parking-location reply parsed in fetchParkingLocations, overwritten on each
     * successful reply.
     */
    ParkingLocationResponse parkingResponse;
    List<ParkingLocation> parkingLocations;

    /**
     * Set to true by the first Back press on the first tab, and reset to false by a delayed
     * runnable 2000 ms later.
     */
    boolean backPressedOnce = false;

    /**
     * Set from the stored preferences each time the language dialog opens. Submit compares the
     * tapped choice against it to decide whether anything changed.
     */
    String selectedLanguage = "";

    /**
     * Changed only by tapping one of the three boxes, and it keeps its value across openings of
     * the dialog. While it is still empty, it never equals selectedLanguage, so Submit takes the
     * last branch and stores English.
     */
    String language = "";

    /**
     * The back and sync icons are looked up inside the customToolbar view, so both must live in
     * that toolbar's layout. onCreate calls this after setContentView and before wiring any
     * listener, because those listeners use the fields set here.
     */
    private void initViews() {
        toolbar = findViewById(R.id.customToolbar);
        backButton = toolbar.findViewById(R.id.imgBackToHome);
        syncButton = toolbar.findViewById(R.id.imgSync);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // The toolbar's back icon is forced visible and replaced by a menu drawable. Its click
        // opens showBottomMenu instead of navigating back.
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_menu_24));
    }


    /**
     * Created in registerUpdateListener at the end of onCreate and null until then. This is why
     * the install listener and onStop test it for null before unregistering.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * The request code passed with each immediate update flow started from checkForAppUpdate or
     * onAppUpdateResumed.
     */
    private static final int RC_APP_UPDATE = 11;

    /**
     * Registered in registerUpdateListener. A finished download shows the restart snackbar; a
     * finished install removes this listener, since nothing more will arrive. Every other status
     * is only logged.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateSnackbar();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(installStateListener);
                }
            } else {
                Log.i("TAG", "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    /**
     * Receives the info from the first query made in registerUpdateListener. An immediate flow
     * starts only when an update is available and the immediate type is allowed. Example: with
     * UPDATE_AVAILABLE but only the flexible type allowed, the first test fails, and the snackbar
     * appears only if a download has already finished.
     */
    private void checkForAppUpdate(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                // If the flow cannot be launched, the SendIntentException is only logged, so the
                // screen stays usable without the update.
                appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        this,
                        RC_APP_UPDATE
                );
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        } else {
            Log.e("TAG", "checkForAppUpdateAvailability: something else");
        }
    }


    @Override
    protected void onResume() {
        // onResume always follows onCreate, so registerUpdateListener has already created the
        // manager here. Each resume queries again, so an unfinished immediate update or an
        // already-downloaded update is picked up when the user returns.
        super.onResume();
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(this::onAppUpdateResumed);

    }

    @Override
    protected void onStop() {
        // Removing the listener when the activity stops keeps the manager from calling into a
        // stopped screen. The query in onResume still catches a DOWNLOADED state afterwards and
        // shows the snackbar.
        super.onStop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    /**
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS means an immediate update started earlier is still
     * running, so its flow is launched again to bring its screen back. The DOWNLOADED test is a
     * separate if, not an else, so both checks run on every resume.
     */
    private void onAppUpdateResumed(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, RC_APP_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar();
        }
    }

    /**
     * Bound to the snackbar's RESTART action. completeUpdate installs the downloaded update, which
     * restarts the app.
     */
    private void onRestartClick(View view) {
        appUpdateManager.completeUpdate();
    }


    /**
     * The listener is registered before the first query, so a download that completes during the
     * immediate flow still reaches installStateListener.
     */
    void registerUpdateListener() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::checkForAppUpdate);
    }


    /**
     * The snackbar attaches to the drawer_layout view, which must exist in activity_gu_dashboard.
     * LENGTH_INDEFINITE keeps it on screen until the user taps RESTART or it is dismissed.
     */
    private void showUpdateSnackbar() {
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.drawer_layout),
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", this::onRestartClick);
        snackbar.setActionTextColor(getResources().getColor(R.color.color_primary));
        snackbar.show();
    }


    /**
     * A new menu dialog is built on each call. About, language and logout close the menu at once.
     * Download and upload close it only when their confirmation is accepted, so choosing No leaves
     * the menu open behind the dialog.
     */
    private void showBottomMenu() {
        Dialog menuDialog = new Dialog(this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.bottom_dialog);
        LinearLayout linAboutDeveloper = menuDialog.findViewById(R.id.LinAboutDeveloper);
        LinearLayout linChangeLang = menuDialog.findViewById(R.id.LinChangeLanguage);

        LinearLayout linDownload = menuDialog.findViewById(R.id.LinDownload);
        LinearLayout linUpload = menuDialog.findViewById(R.id.LinUpload);
        LinearLayout linLogout = menuDialog.findViewById(R.id.LinLogout);
        TextView txtAppVersion = menuDialog.findViewById(R.id.txtAppVersion);
        // The version shown is a fixed text appended to the app_version string, not a value read
        // from the installed package.
        txtAppVersion.setText(getString(R.string.app_version) + "1.1");

        linAboutDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // SINGLE_TOP stops a second About screen from being stacked if one is already on
                // top, and the fade animations replace the default transition.
                Intent i = new Intent(getApplicationContext(), GU_AboutDeveloperActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        linDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is not cancelable, so only its Ok or No text closes it; Back
                // and outside taps are ignored.
                Dialog dialog = new Dialog(GU_DashboardActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView txtLable = dialog.findViewById(R.id.txtLable);
                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                TextView txtNo = dialog.findViewById(R.id.txtNo);
                TextView tvOk = dialog.findViewById(R.id.tvOk);
                txtLable.setText(getString(R.string.start));
                tvMessage.setText(getString(R.string.sure_download));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // menuDialog is the bottom menu captured from showBottomMenu. Both dialogs close
                        // before the download chain starts.
                        menuDialog.dismiss();
                        dialog.dismiss();
                        checkNetworkAndFetchCheckList(true);
                    }
                });
                txtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        linUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation layout as the download entry, but this one's message is
                // sure_upload and Ok leads into the upload chain.
                Dialog dialog = new Dialog(GU_DashboardActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView txtLable = dialog.findViewById(R.id.txtLable);
                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                TextView txtNo = dialog.findViewById(R.id.txtNo);
                TextView tvOk = dialog.findViewById(R.id.tvOk);
                txtLable.setText(getString(R.string.start));
                tvMessage.setText(getString(R.string.sure_upload));

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuDialog.dismiss();
                        dialog.dismiss();
                        // The upload runs only with a connected network; otherwise
                        // checkNetworkAndUploadStart shows a toast and nothing is sent.
                        checkNetworkAndUploadStart(true);
                    }
                });
                txtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        linChangeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes before the language dialog opens, so the two dialogs are never
                // shown together.
                menuDialog.dismiss();
                showChangeLanguageDialog(GU_DashboardActivity.this);
            }
        });

        linLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes as soon as Logout is tapped; the non-cancelable confirmation
                // then decides whether the session ends.
                menuDialog.dismiss();
                Dialog dialog = new Dialog(GU_DashboardActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView txtLable = dialog.findViewById(R.id.txtLable);
                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                TextView txtNo = dialog.findViewById(R.id.txtNo);
                TextView tvOk = dialog.findViewById(R.id.tvOk);
                txtLable.setText(getString(R.string.logout));
                tvMessage.setText(getString(R.string.sure_logout));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Clears every stored preference, including the user, company and client
                        // ids the requests read. Local database rows are not touched here.
                        AppPreferences.clearAll();
                        Intent returnToLogin = new Intent(GU_DashboardActivity.this, GU_LoginActivity.class);
                        // finish() removes this dashboard after the login screen starts, so Back
                        // on the login screen cannot return to it.
                        returnToLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(returnToLogin);
                        finish();
                    }
                });
                txtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        // The dialog is shown first, and then its window is set to full width, a transparent
        // background, the DialogAnimation style and bottom gravity.
        menuDialog.show();
        menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        menuDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Holds the serialized check list of the booking that uploadStartData is currently sending. It
     * is reset for each booking before the array is rebuilt, so a failed serialization sends an
     * empty value rather than the previous booking's list.
     */
    String checkListJson = "";

    /**
     * Holds the serialized check list of the defect currently being sent in uploadOfflineData,
     * reset for each defect and again after the loop.
     */
    String defectCheckListJson = "";

    /**
     * Second upload phase, reached only from a start-booking reply in uploadStartData. It sends,
     * in a fixed order, finish data for each pending booking, defects with their check lists and
     * images, then signatures, and builds the success dialog that uploadReplied shows; local rows
     * are deleted as their replies succeed. Any exception escaping the inner blocks lands in the
     * outer catch, which closes the progress and skips every later step.
     */
    void uploadOfflineData() {
        try {
            // The pending bookings are read again here rather than reused from uploadStartData. So
            // finish data goes out for each booking that is still pending when the first start
            // reply arrives.
            ArrayList<HashMap<String, String>> pendingBookings = database.getPendingBookings(AppPreferences.getString(ProfileKeys.userId));
            for (int i = 0; i < pendingBookings.size(); i++) {
                checkListJson = "";
                String bookingId = pendingBookings.get(i).get("BookingID");
                // Used only for BookingNo through get(0). A booking with no detail rows makes that
                // call throw. The outer catch then stops the whole phase, after earlier requests
                // have already been sent.
                ArrayList<HashMap<String, String>> bookings = database.getBookingDetails(bookingId);
                List<File> finishImages = new ArrayList<>();
                // Only images stored with the "Finish" type travel with the finish request; the
                // "Start" images were sent by uploadStartData.
                ArrayList<String> finishTaskImages = database.getBookingImagePaths(bookingId, "Finish");
                for (int j = 0; j < finishTaskImages.size(); j++) {
                    finishImages.add(new File(finishTaskImages.get(j)));
                }

                // These defaults are sent when the stored value is missing, so each request field
                // always gets a string, never null.
                String address = "";
                String latitude = "";
                String longitude = "";
                String DrainageLine150to300mmDiaMeter = "";
                String DrainageLine301to600mmDiaMeter = "";
                String DrainageLine601to900mmDiaMeter = "";
                String DrainageLine901to1200mmDiaMeter = "";

                // A value is used only when it is non-empty and not the literal text "null". For
                // example, a stored BookingFinishAddress of "null" leaves address as "", so the
                // request sends an empty address.
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingFinishAddress")) && !pendingBookings.get(i).get("BookingFinishAddress").equals("null")) {
                    address = pendingBookings.get(i).get("BookingFinishAddress");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingFinishLatitude")) && !pendingBookings.get(i).get("BookingFinishLatitude").equals("null")) {
                    latitude = pendingBookings.get(i).get("BookingFinishLatitude");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingFinishLongitude")) && !pendingBookings.get(i).get("BookingFinishLongitude").equals("null")) {
                    longitude = pendingBookings.get(i).get("BookingFinishLongitude");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("DrainageLine150to300mmDiaMeter")) && !pendingBookings.get(i).get("DrainageLine150to300mmDiaMeter").equals("null")) {
                    DrainageLine150to300mmDiaMeter = pendingBookings.get(i).get("DrainageLine150to300mmDiaMeter");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("DrainageLine301to600mmDiaMeter")) && !pendingBookings.get(i).get("DrainageLine301to600mmDiaMeter").equals("null")) {
                    DrainageLine301to600mmDiaMeter = pendingBookings.get(i).get("DrainageLine301to600mmDiaMeter");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("DrainageLine601to900mmDiaMeter")) && !pendingBookings.get(i).get("DrainageLine601to900mmDiaMeter").equals("null")) {
                    DrainageLine601to900mmDiaMeter = pendingBookings.get(i).get("DrainageLine601to900mmDiaMeter");
                }
                if (!TextUtils.isEmpty(pendingBookings.get(i).get("DrainageLine901to1200mmDiaMeter")) && !pendingBookings.get(i).get("DrainageLine901to1200mmDiaMeter").equals("null")) {
                    DrainageLine901to1200mmDiaMeter = pendingBookings.get(i).get("DrainageLine901to1200mmDiaMeter");
                }

                // Bookings without finish images use the chain started by createPostRequest and filled with addBodyParameter.
                // Bookings with images use the chain started by createMultipartRequest, filled with addMultipartParameter, which also takes
                // the file list under "TaskImages". Field names must match in both chains so the
                // server receives the same keys either way.
                if (finishImages.isEmpty()) {

                    // The counter goes up before the request is built. Each request then has
                    // exactly one matching uploadReplied call, made from either onError or
                    // onResponse, and no reply can be counted against a request that was never
                    // added.
                    awaitedReplies++;
                    // CompanyID, ClientID, EntryByUserType and EntryByUserID come from
                    // AppPreferences at send time, so they describe the logged-in user, not the
                    // stored row. BookingNo comes from the booking's first detail row.
                    KeyFactory.createPostRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineFinishBooking")
                            .addBodyParameter("BookingTaskDetailID", pendingBookings.get(i).get("BookingTaskDetailID"))
                            .addBodyParameter("BookingID", pendingBookings.get(i).get("BookingID"))
                            .addBodyParameter("VehicleReturnLocationTime", pendingBookings.get(i).get("VehicleReturnLocationTime"))
                            .addBodyParameter("VehicleReachedParkingTime", pendingBookings.get(i).get("VehicleReachedParkingTime"))
                            .addBodyParameter("VehicleReturnLocationOdometer", pendingBookings.get(i).get("VehicleReturnLocationOdometer"))
                            .addBodyParameter("VehicleReachedParkingOdometer", pendingBookings.get(i).get("VehicleReachedParkingOdometer"))
                            .addBodyParameter("JettingFinishMeterReading", pendingBookings.get(i).get("JettingFinishMeterReading"))
                            .addBodyParameter("SuctionPumpFinishMeterReading", pendingBookings.get(i).get("SuctionPumpFinishMeterReading"))
                            .addBodyParameter("TotalNoOfDranageLine", pendingBookings.get(i).get("TotalNoOfDranageLine"))
                            .addBodyParameter("DrainageLine150to300mmDiaMeter", DrainageLine150to300mmDiaMeter)
                            .addBodyParameter("DrainageLine301to600mmDiaMeter", DrainageLine301to600mmDiaMeter)
                            .addBodyParameter("DrainageLine601to900mmDiaMeter", DrainageLine601to900mmDiaMeter)
                            .addBodyParameter("DrainageLine901to1200mmDiaMeter", DrainageLine901to1200mmDiaMeter)
                            .addBodyParameter("JettingSystem", pendingBookings.get(i).get("JettingSystem"))
                            .addBodyParameter("SuctionSystem", pendingBookings.get(i).get("SuctionSystem"))
                            .addBodyParameter("SuctionHose5Diameter3MeterLong", pendingBookings.get(i).get("SuctionHose5Diameter3MeterLong"))
                            .addBodyParameter("JettingHose32Diameter120MeterLong", pendingBookings.get(i).get("JettingHose32Diameter120MeterLong"))
                            .addBodyParameter("JettingNozzleDeChockingNozzle", pendingBookings.get(i).get("JettingNozzleDeChockingNozzle"))
                            .addBodyParameter("DeSiltingNozzleFlatNozzle", pendingBookings.get(i).get("DeSiltingNozzleFlatNozzle"))
                            .addBodyParameter("BalanceNozzleBombNozzle", pendingBookings.get(i).get("BalanceNozzleBombNozzle"))
                            .addBodyParameter("BookingFinishLatitude", latitude)
                            .addBodyParameter("BookingFinishLongitude", longitude)
                            .addBodyParameter("BookingFinishAddress", address)
                            .addBodyParameter("BookingFinishDateTime", pendingBookings.get(i).get("BookingFinishDateTime"))
                            .addBodyParameter("Shift", pendingBookings.get(i).get("Shift"))
                            .addBodyParameter("TotalJettingUsageTime", pendingBookings.get(i).get("TotalJettingUsageTime"))
                            .addBodyParameter("TotalSuctionPumpUsageTime", pendingBookings.get(i).get("TotalSuctionPumpUsageTime"))
                            .addBodyParameter("NoOfCleanMachineHole", pendingBookings.get(i).get("NoOfCleanMachineHole"))
                            .addBodyParameter("BookingEndDataEntryByType", "App")
                            .addBodyParameter("BookingEndDataUpdateByType", "")
                            .addBodyParameter("IsUpdateSecondTime", "")
                            .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                            .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                            .addBodyParameter("BookingNo", bookings.get(0).get("BookingNo"))
                            .addBodyParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                            .addBodyParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                            .addBodyParameter("BookingFinishRemarks", pendingBookings.get(i).get("BookingFinishRemarks"))
                            .addBodyParameter("LunchStartTime", pendingBookings.get(i).get("LunchStartTime"))
                            .addBodyParameter("LunchEndTime", pendingBookings.get(i).get("LunchEndTime"))
                            .addBodyParameter("LunchStartDateTime", pendingBookings.get(i).get("LunchStartDateTime"))
                            .addBodyParameter("LunchEndDateTime", pendingBookings.get(i).get("LunchEndDateTime"))
                            .setTag("test")
                            .setPriority(RequestPriority.IMMEDIATE)
                            .build()
                            .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            // A failed request closes the progress and shows its own alert, then
                            // counts as a failure. The other requests still in flight keep
                            // counting down through uploadReplied.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                            uploadReplied(false);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {

                                // A status of "1" with any other message text, or any other
                                // status, counts as a failed reply and keeps the booking's rows.
                                // A missing key throws, and the catch logs, closes the progress
                                // and counts the failure.
                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Successfully Finished.")) {
                                        // bookingId is the local captured for this booking's
                                        // iteration, so only this booking's Start and Finish
                                        // images and its booking row are removed. Other bookings'
                                        // rows are untouched.
                                        database.deleteBookingImages(bookingId, "Start");
                                        database.deleteBookingImages(bookingId, "Finish");
                                        database.deleteBooking(bookingId);

                                    }
                                }
                                // Reports success only for the exact pair of status "1" and the
                                // message "Successfully Finished.". Any other text, even with
                                // status "1", counts as a failure in uploadReplied.
                                uploadReplied(object.getString("status").equals("1") && object.getString("message").equals("Successfully Finished."));

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                                uploadReplied(false);
                            }
                        }
                    });
                } else {
                    awaitedReplies++;
                    // Same endpoint and keys as the post chain above, with the finish photos added
                    // as a file list.
                    KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineFinishBooking")
                            .addMultipartParameter("BookingTaskDetailID", pendingBookings.get(i).get("BookingTaskDetailID"))
                            .addMultipartParameter("BookingID", pendingBookings.get(i).get("BookingID"))
                            .addMultipartParameter("VehicleReturnLocationTime", pendingBookings.get(i).get("VehicleReturnLocationTime"))
                            .addMultipartParameter("VehicleReachedParkingTime", pendingBookings.get(i).get("VehicleReachedParkingTime"))
                            .addMultipartParameter("VehicleReturnLocationOdometer", pendingBookings.get(i).get("VehicleReturnLocationOdometer"))
                            .addMultipartParameter("VehicleReachedParkingOdometer", pendingBookings.get(i).get("VehicleReachedParkingOdometer"))
                            .addMultipartParameter("JettingFinishMeterReading", pendingBookings.get(i).get("JettingFinishMeterReading"))
                            .addMultipartParameter("SuctionPumpFinishMeterReading", pendingBookings.get(i).get("SuctionPumpFinishMeterReading"))
                            .addMultipartParameter("TotalNoOfDranageLine", pendingBookings.get(i).get("TotalNoOfDranageLine"))
                            .addMultipartParameter("DrainageLine150to300mmDiaMeter", pendingBookings.get(i).get("DrainageLine150to300mmDiaMeter"))
                            .addMultipartParameter("DrainageLine301to600mmDiaMeter", pendingBookings.get(i).get("DrainageLine301to600mmDiaMeter"))
                            .addMultipartParameter("DrainageLine601to900mmDiaMeter", pendingBookings.get(i).get("DrainageLine601to900mmDiaMeter"))
                            .addMultipartParameter("DrainageLine901to1200mmDiaMeter", pendingBookings.get(i).get("DrainageLine901to1200mmDiaMeter"))
                            .addMultipartParameter("JettingSystem", pendingBookings.get(i).get("JettingSystem"))
                            .addMultipartParameter("SuctionSystem", pendingBookings.get(i).get("SuctionSystem"))
                            .addMultipartParameter("SuctionHose5Diameter3MeterLong", pendingBookings.get(i).get("SuctionHose5Diameter3MeterLong"))
                            .addMultipartParameter("JettingHose32Diameter120MeterLong", pendingBookings.get(i).get("JettingHose32Diameter120MeterLong"))
                            .addMultipartParameter("JettingNozzleDeChockingNozzle", pendingBookings.get(i).get("JettingNozzleDeChockingNozzle"))
                            .addMultipartParameter("DeSiltingNozzleFlatNozzle", pendingBookings.get(i).get("DeSiltingNozzleFlatNozzle"))
                            .addMultipartParameter("BalanceNozzleBombNozzle", pendingBookings.get(i).get("BalanceNozzleBombNozzle"))
                            .addMultipartParameter("BookingFinishLatitude", latitude)
                            .addMultipartParameter("BookingFinishLongitude", longitude)
                            .addMultipartParameter("BookingFinishAddress", address)
                            .addMultipartParameter("BookingFinishDateTime", pendingBookings.get(i).get("BookingFinishDateTime"))
                            .addMultipartParameter("Shift", pendingBookings.get(i).get("Shift"))
                            .addMultipartParameter("TotalJettingUsageTime", pendingBookings.get(i).get("TotalJettingUsageTime"))
                            .addMultipartParameter("TotalSuctionPumpUsageTime", pendingBookings.get(i).get("TotalSuctionPumpUsageTime"))
                            .addMultipartParameter("NoOfCleanMachineHole", pendingBookings.get(i).get("NoOfCleanMachineHole"))
                            .addMultipartParameter("BookingEndDataEntryByType", "App")
                            .addMultipartParameter("BookingEndDataUpdateByType", "")
                            .addMultipartParameter("IsUpdateSecondTime", "")
                            .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                            .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                            .addMultipartParameter("BookingNo", bookings.get(0).get("BookingNo"))
                            .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                            .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                            .addMultipartParameter("BookingFinishRemarks", pendingBookings.get(i).get("BookingFinishRemarks"))
                            .addMultipartParameter("LunchStartTime", pendingBookings.get(i).get("LunchStartTime"))
                            .addMultipartParameter("LunchEndTime", pendingBookings.get(i).get("LunchEndTime"))
                            .addMultipartParameter("LunchStartDateTime", pendingBookings.get(i).get("LunchStartDateTime"))
                            .addMultipartParameter("LunchEndDateTime", pendingBookings.get(i).get("LunchEndDateTime"))
                            .addMultipartFileList("TaskImages", finishImages)
                            .setTag("test")
                            .setPriority(RequestPriority.IMMEDIATE)
                            .build()
                            .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            // Same failure handling as the post chain: close the progress, alert,
                            // and count the failure.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                            uploadReplied(false);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {

                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Successfully Finished.")) {
                                        // Deletes the same three kinds of rows as the post chain,
                                        // keyed by this iteration's bookingId.
                                        database.deleteBookingImages(bookingId, "Start");
                                        database.deleteBookingImages(bookingId, "Finish");
                                        database.deleteBooking(bookingId);

                                    }
                                }
                                // The result passed here decides uploadFailed. One refused finish
                                // reply keeps the whole upload from removing the user's remaining
                                // rows.
                                uploadReplied(object.getString("status").equals("1") && object.getString("message").equals("Successfully Finished."));

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                                uploadReplied(false);
                            }
                        }
                    });

                }

            }

            // A booking's rows and images are deleted when its finish reply succeeds; the user's
            // remaining rows once every reply of the upload has succeeded (uploadReplied).


            // Pending defects are read here with an empty booking filter; the loop below reads
            // each one at its own index.
            ArrayList<HashMap<String, String>> pendingDefects = database.getPendingDefects(AppPreferences.getString(ProfileKeys.userId), "");
            // With no pending defects, only a success dialog is prepared here. Execution then goes
            // on to the signature step below in either case.
            if (pendingDefects.isEmpty()) {
                AppUtils.dismissProgress();
                SweetAlertDialog successDialog = new SweetAlertDialog(GU_DashboardActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                successDialog.setTitleText(getString(R.string.success));
                successDialog.setContentText(getString(R.string.success_upload));
                successDialog.setCancelable(false);
                successDialog.setConfirmText(getString(R.string.okay));
                successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog alertDialog) {
                        alertDialog.dismissWithAnimation();
                        successDialog.dismiss();
                    }
                });
                uploadDoneDialog = successDialog;
            } else {


                for (int i = 0; i < pendingDefects.size(); i++) {
                    defectCheckListJson = "";
                    // defectId and bookingId are fresh locals for each defect, so each reply
                    // listener deletes the rows of its own defect even though replies come back
                    // later.
                    String defectId = pendingDefects.get(i).get("BookingDefectID");
                    String bookingId = pendingDefects.get(i).get("BookingID");
                    List<File> defectImages = new ArrayList<>();
                    // Each stored path becomes a File without any existence check; the request
                    // library reads the files when it sends them.
                    ArrayList<String> defectTaskImages = database.getDefectImagePaths(defectId);
                    for (int j = 0; j < defectTaskImages.size(); j++) {
                        defectImages.add(new File(defectTaskImages.get(j)));
                    }

                    // The check-list ids become an array of single-key objects. Example: ids "3"
                    // and "9" give [{"CheckListID":"3"},{"CheckListID":"9"}], sent as
                    // DefectCheckListData.
                    ArrayList<String> checkListIds = database.getDefectCheckListIds(defectId);

                    JSONArray defectTaskArray = new JSONArray();
                    for (int j = 0; j < checkListIds.size(); j++) {
                        JSONObject detailObject = new JSONObject();
                        detailObject.put("CheckListID", checkListIds.get(j));
                        defectTaskArray.put(j, detailObject);
                    }

                    try {
                        defectCheckListJson = String.valueOf(defectTaskArray);
                    } catch (Exception e) {
                        defectCheckListJson = "";
                        e.printStackTrace();
                    }


                    // Without a latitude the address stays empty; a missing address is looked up from the coordinates
                    String address = "";
                    if (!TextUtils.isEmpty(pendingDefects.get(i).get("Latitude"))) {
                        if (!TextUtils.isEmpty(pendingDefects.get(i).get("Address"))) {
                            address = pendingDefects.get(i).get("Address");
                        } else {
                            Geocoder geocoder;
                            List<Address> addresses;
                            // The address is looked up in the device's default locale.
                            // getFromLocation runs synchronously on the calling thread and is
                            // asked for at most one result.
                            geocoder = new Geocoder(this, Locale.getDefault());

                            try {
                                // A missing or non-numeric Latitude or Longitude throws a
                                // NullPointerException or NumberFormatException. The IOException
                                // catch below does not take either, so the exception reaches the
                                // method's outer catch and the rest of the phase is skipped.
                                Double lat = Double.valueOf(pendingDefects.get(i).get("Latitude"));
                                Double lon = Double.valueOf(pendingDefects.get(i).get("Longitude"));

                                addresses = geocoder.getFromLocation(lat, lon, 1);

                                try {
                                    // An empty or null result list throws here; the inner catch
                                    // takes it, and address stays "".
                                    address = addresses.get(0).getAddressLine(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (defectImages.isEmpty()) {
                        awaitedReplies++;
                        // Defects without photos go through the post chain; defects with photos
                        // take the multipart chain below, which adds them under "DefectImages".
                        KeyFactory.createPostRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineDefect")
                                .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                                .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                                .addBodyParameter("BookingNo", pendingDefects.get(i).get("BookingNo"))
                                .addBodyParameter("BookingID", pendingDefects.get(i).get("BookingID"))
                                .addBodyParameter("BookingTaskDetailID", pendingDefects.get(i).get("BookingTaskDetailID"))
                                .addBodyParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                                .addBodyParameter("DefectName", pendingDefects.get(i).get("DefectName"))
                                .addBodyParameter("Latitude", pendingDefects.get(i).get("Latitude"))
                                .addBodyParameter("Longitude", pendingDefects.get(i).get("Longitude"))
                                .addBodyParameter("Address", address)
                                .addBodyParameter("Remarks", pendingDefects.get(i).get("Remarks"))
                                .addBodyParameter("DefectDataEntryDateTime", pendingDefects.get(i).get("DefectDataEntryDateTime"))
                                .addBodyParameter("DefectDataEntryUpdatedDateTime", pendingDefects.get(i).get("DefectDataEntryDateTime"))
                                .addBodyParameter("EntryByUserType", pendingDefects.get(i).get("EntryByUserType"))
                                .addBodyParameter("EntryByUserID", pendingDefects.get(i).get("EntryByUserID"))
                                .addBodyParameter("DefectCheckListData", defectCheckListJson)
                                .setTag("test")
                                .setPriority(RequestPriority.IMMEDIATE)
                                .build()
                                .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                // A failed defect request closes the progress, alerts, and counts
                                // a failure; its local rows stay for the next upload.
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                                uploadReplied(false);
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {

                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Inserted.")) {
                                            // The defect row, its check-list rows and its image
                                            // rows are all removed for this defectId once the
                                            // server confirms the insert.
                                            database.deleteDefect(defectId);
                                            database.deleteDefectCheckLists(defectId);
                                            database.deleteDefectImages(defectId);

                                        }
                                    }
                                    // Only status "1" with "Successfully Inserted." counts as
                                    // success for a defect reply.
                                    uploadReplied(object.getString("status").equals("1") && object.getString("message").equals("Successfully Inserted."));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                    uploadReplied(false);
                                }
                            }
                        });
                    } else {
                        awaitedReplies++;
                        // The multipart form carries the same defect keys as the post chain, with
                        // the photos attached as a file list.
                        KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineDefect")
                                .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                                .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                                .addMultipartParameter("BookingNo", pendingDefects.get(i).get("BookingNo"))
                                .addMultipartParameter("BookingID", pendingDefects.get(i).get("BookingID"))
                                .addMultipartParameter("BookingTaskDetailID", pendingDefects.get(i).get("BookingTaskDetailID"))
                                .addMultipartParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                                .addMultipartParameter("DefectName", pendingDefects.get(i).get("DefectName"))
                                .addMultipartParameter("Latitude", pendingDefects.get(i).get("Latitude"))
                                .addMultipartParameter("Longitude", pendingDefects.get(i).get("Longitude"))
                                .addMultipartParameter("Address", address)
                                .addMultipartParameter("Remarks", pendingDefects.get(i).get("Remarks"))
                                .addMultipartParameter("DefectDataEntryDateTime", pendingDefects.get(i).get("CreatedDate"))
                                .addMultipartParameter("DefectDataEntryUpdatedDateTime", pendingDefects.get(i).get("ModifiedDate"))
                                .addMultipartParameter("EntryByUserType", pendingDefects.get(i).get("EntryByUserType"))
                                .addMultipartParameter("EntryByUserID", pendingDefects.get(i).get("EntryByUserID"))
                                .addMultipartParameter("DefectCheckListData", defectCheckListJson)
                                .addMultipartFileList("DefectImages", defectImages)
                                .setTag("test")
                                .setPriority(RequestPriority.IMMEDIATE)
                                .build()
                                .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                                uploadReplied(false);
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {

                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Inserted.")) {
                                            // Same three deletions as the post chain, keyed by the
                                            // captured defectId.
                                            database.deleteDefect(defectId);
                                            database.deleteDefectCheckLists(defectId);
                                            database.deleteDefectImages(defectId);

                                        }
                                    }
                                    uploadReplied(object.getString("status").equals("1") && object.getString("message").equals("Successfully Inserted."));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                    uploadReplied(false);
                                }
                            }
                        });

                    }

                }

                // A defect's rows are removed when its reply succeeds (see uploadReplied for the rest).
                defectCheckListJson = "";

            }

            // Both branches below assign confirmDialog, so it is always set before it is handed
            // to uploadReplied at the end.
            SweetAlertDialog confirmDialog;

            // Signatures are read for the logged-in user's id, independent of whether any defect
            // was just sent.
            ArrayList<HashMap<String, String>> pendingSignatures = database.getPendingSignatures(AppPreferences.getString(ProfileKeys.userId));

            if (!pendingSignatures.isEmpty()) {


                for (int i = 0; i < pendingSignatures.size(); i++) {
                    List<File> suprSigFile = new ArrayList<>();
                    List<File> muncipalSigFile = new ArrayList<>();
                    // Each signature row yields exactly one supervisor file and one municipality
                    // file. A missing path makes new File throw, which ends the phase in the outer
                    // catch.
                    suprSigFile.add(new File(pendingSignatures.get(i).get("SupervisorUserSignatureImage")));
                    muncipalSigFile.add(new File(pendingSignatures.get(i).get("MuncipalityUserSignatureImage")));
                    String signatureId = pendingSignatures.get(i).get("SignatureID");
                    awaitedReplies++;
                    // BookingDefectSignatureImageDetailID, DefectSignatureDataEntryUpdatedDateTime
                    // and both old image name fields are sent empty for every signature.
                    KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineDefectSignature")
                            .addMultipartParameter("BookingDefectSignatureImageDetailID", "")
                            .addMultipartParameter("BookingID", pendingSignatures.get(i).get("BookingID"))
                            .addMultipartParameter("BookingTaskDetailID", pendingSignatures.get(i).get("BookingTaskDetailID"))
                            .addMultipartParameter("DefectSignatureDataEntryDateTime", pendingSignatures.get(i).get("DefectSignatureDataEntryDateTime"))
                            .addMultipartParameter("DefectSignatureDataEntryUpdatedDateTime", "")
                            .addMultipartFileList("SupervisorUserSignatureImage", suprSigFile)
                            .addMultipartParameter("OldSupervisorUserSignatureImageName", "")
                            .addMultipartFileList("MuncipalityUserSignatureImage", muncipalSigFile)
                            .addMultipartParameter("OldMuncipalityUserSignatureImageName", "")
                            .setTag("test")
                            .setPriority(RequestPriority.IMMEDIATE)
                            .build()
                            .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            // A failed signature request counts as a failure, so the signature row
                            // and the user's other rows are kept for the next upload.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                            uploadReplied(false);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {
                                // Each signature reply closes the progress before it is checked,
                                // so the indicator goes away on the first signature reply.
                                AppUtils.dismissProgress();
                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Successfully Inserted.")) {
                                        // Only the signature row is removed here; its image files
                                        // on disk are not deleted by this call.
                                        database.deleteSignature(signatureId);

                                    }
                                }
                                uploadReplied(object.getString("status").equals("1") && object.getString("message").equals("Successfully Inserted."));

                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                                uploadReplied(false);
                            }
                        }
                    });
                }

                // The progress is closed right after the signature requests are queued, while
                // their replies are still pending.
                AppUtils.dismissProgress();
                confirmDialog = new SweetAlertDialog(GU_DashboardActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                confirmDialog.setTitleText(getString(R.string.success));
                confirmDialog.setContentText(getString(R.string.success_upload));
                confirmDialog.setCancelable(false);
                confirmDialog.setConfirmText(getString(R.string.okay));
                SweetAlertDialog shownDialog = confirmDialog;
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog alertDialog) {
                        // Tapping Okay also closes the progress, in case any progress opened since
                        // is still showing.
                        AppUtils.dismissProgress();
                        alertDialog.dismissWithAnimation();
                        shownDialog.dismiss();

                    }
                });

            } else {
                // With no pending signatures, the success dialog is built the same way; it differs
                // only in not closing the progress on Okay.
                AppUtils.dismissProgress();
                confirmDialog = new SweetAlertDialog(GU_DashboardActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                confirmDialog.setTitleText(getString(R.string.success));
                confirmDialog.setContentText(getString(R.string.success_upload));
                confirmDialog.setCancelable(false);
                confirmDialog.setConfirmText(getString(R.string.okay));
                SweetAlertDialog shownDialog = confirmDialog;
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog alertDialog) {
                        alertDialog.dismissWithAnimation();
                        shownDialog.dismiss();


                    }
                });
            }

            // Shown by uploadReplied once the last reply has come, unless one failed.
            uploadDoneDialog = confirmDialog;


        } catch (Exception e) {
            // Any escaped exception closes the progress and ends the phase. Requests already sent
            // still count down in uploadReplied, and a success dialog can appear only if one was
            // stored before the exception.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Connectivity is checked only once, before the first request; a network lost mid-upload is
     * handled by each request's onError.
     */
    void checkNetworkAndUploadStart(boolean withLoader) {
        // An active network must exist and report both available and connected.
        // getActiveNetworkInfo returns null when there is no active network, which the null test
        // covers.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            uploadStartData();
        } else {
            // Only a toast is shown; no progress has been opened yet and no upload state is reset.
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gate for the second upload phase. The first start reply that onResponse parses sets it to "True" and
     * calls uploadOfflineData; uploadStartData sets it back to "" for each upload.
     */
    String startUploaded = "";

    /** Replies the upload's second phase still awaits (finish, defect and signature requests). */
    int awaitedReplies;

    /** Whether a request of the upload failed or was refused; its local rows are then kept. */
    boolean uploadFailed;

    /** The success dialog uploadOfflineData builds, shown once the last reply has come. */
    SweetAlertDialog uploadDoneDialog;

    /**
     * Counts one reply of the upload. After the last one, if none failed, the user's remaining
     * booking, defect and signature rows are removed and the success dialog shows.
     */
    void uploadReplied(boolean success) {
        // Once any reply fails, uploadFailed stays true for the rest of the upload. Example: three
        // requests with replies true, false, true. The flag turns true at the second reply, and at
        // the third the counter reaches zero; the progress closes, but no rows are deleted and no
        // dialog shows.
        uploadFailed = uploadFailed || !success;
        // The counter is decremented before the comparison. Reaching zero does nothing while
        // uploadDoneDialog is still null, so zero reached during queuing does not end the upload
        // early.
        if (--awaitedReplies == 0 && uploadDoneDialog != null) {
            AppUtils.dismissProgress();
            if (!uploadFailed) {
                // Removes the user's remaining task, detail, defect, check-list and image rows.
                // clearSignatures takes no user id, so it clears signature rows for every user.
                database.deleteBookingTasks(AppPreferences.getString(ProfileKeys.userId));
                database.deleteBookingDetails(AppPreferences.getString(ProfileKeys.userId));
                database.deleteDefects(AppPreferences.getString(ProfileKeys.userId));
                database.deleteUserDefectCheckLists(AppPreferences.getString(ProfileKeys.userId));
                database.deleteUserDefectImages(AppPreferences.getString(ProfileKeys.userId));
                database.clearSignatures();
                // The success dialog appears only when every counted reply succeeded; a failed
                // upload ends with the progress closed and the failed items still stored locally.
                uploadDoneDialog.show();
            }
        }
    }

    void uploadStartData() {
        // The progress opened here stays up through the start requests. It is closed by the empty
        // case, an exception, a failed start reply, or the second phase.
        AppUtils.showProgress(this);
        // These four resets make each upload start from zero. Without them, a failure flag or
        // leftover count from an earlier upload would change when the success dialog shows.
        startUploaded = "";
        awaitedReplies = 0;
        uploadFailed = false;
        uploadDoneDialog = null;
        try {
            ArrayList<HashMap<String, String>> pendingBookings = database.getPendingBookings(AppPreferences.getString(ProfileKeys.userId));
            // With no pending bookings, the user sees no_data and the second phase never runs.
            // Pending defects and signatures are therefore sent only when at least one booking is
            // pending.
            if (!pendingBookings.isEmpty()) {
                for (int i = 0; i < pendingBookings.size(); i++) {
                    checkListJson = "";
                    String bookingId = pendingBookings.get(i).get("BookingID");
                    // Only BookingNo is read from this list, via get(0); a booking with no detail
                    // rows throws, and the outer catch stops the remaining bookings.
                    ArrayList<HashMap<String, String>> bookings = database.getBookingDetails(bookingId);
                    // Each id becomes one object. Example: ids "2", "5" and "8" give
                    // [{"CheckListID":"2"},{"CheckListID":"5"},{"CheckListID":"8"}], sent as
                    // CheckListData.
                    ArrayList<String> checkListIds = database.getBookingCheckListIds(bookingId);
                    JSONArray taskArray = new JSONArray();
                    for (int j = 0; j < checkListIds.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("CheckListID", checkListIds.get(j));
                        taskArray.put(j, object);
                    }
                    try {
                        checkListJson = String.valueOf(taskArray);
                    } catch (Exception e) {
                        checkListJson = "";
                        e.printStackTrace();
                    }
                    List<File> taskImages = new ArrayList<>();
                    // Only "Start" images are attached to the start request; "Finish" images wait
                    // for the second phase.
                    ArrayList<String> startTaskImages = database.getBookingImagePaths(bookingId, "Start");
                    for (int j = 0; j < startTaskImages.size(); j++) {
                        taskImages.add(new File(startTaskImages.get(j)));
                    }
                    String address = "";
                    String latitude = "";
                    String longitude = "";
                    // As in the finish phase, a stored literal "null" or an empty value is
                    // replaced by "".
                    if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingStartAddress")) && !pendingBookings.get(i).get("BookingStartAddress").equals("null")) {
                        address = pendingBookings.get(i).get("BookingStartAddress");
                    }
                    if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingStartLatitude")) && !pendingBookings.get(i).get("BookingStartLatitude").equals("null")) {
                        latitude = pendingBookings.get(i).get("BookingStartLatitude");
                    }
                    if (!TextUtils.isEmpty(pendingBookings.get(i).get("BookingStartLongitude")) && !pendingBookings.get(i).get("BookingStartLongitude").equals("null")) {
                        longitude = pendingBookings.get(i).get("BookingStartLongitude");
                    }

                    // Without start images the chain started by createPostRequest is used; with images the chain
                    // started by createMultipartRequest also carries them under "TaskImages".
                    if (taskImages.isEmpty()) {
                        // Identity fields come from AppPreferences at send time, and
                        // BookingStartDataEntryByType is fixed to "App" while the update-type
                        // field is sent empty.
                        KeyFactory.createPostRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineStartBooking")
                                .addBodyParameter("BookingTaskDetailID", pendingBookings.get(i).get("BookingTaskDetailID"))
                                .addBodyParameter("BookingID", pendingBookings.get(i).get("BookingID"))
                                .addBodyParameter("ParkingLocationID", pendingBookings.get(i).get("ParkingLocationID"))
                                .addBodyParameter("VehicleLeaveParkingTime", pendingBookings.get(i).get("VehicleLeaveParkingTime"))
                                .addBodyParameter("VehicleReachedLocationTime", pendingBookings.get(i).get("VehicleReachedLocationTime"))
                                .addBodyParameter("VehicleLeaveParkingOdometer", pendingBookings.get(i).get("VehicleLeaveParkingOdometer"))
                                .addBodyParameter("VehicleReachedLocationOdometer", pendingBookings.get(i).get("VehicleReachedLocationOdometer"))
                                .addBodyParameter("JettingStartMeterReading", pendingBookings.get(i).get("JettingStartMeterReading"))
                                .addBodyParameter("SuctionPumpStartMeterReading", pendingBookings.get(i).get("SuctionPumpStartMeterReading"))
                                .addBodyParameter("BookingStartLatitude", latitude)
                                .addBodyParameter("BookingStartLongitude", longitude)
                                .addBodyParameter("BookingStartAddress", address)
                                .addBodyParameter("BookingStartDateTime", pendingBookings.get(i).get("BookingStartDateTime"))
                                .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                                .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                                .addBodyParameter("BookingNo", bookings.get(0).get("BookingNo"))
                                .addBodyParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                                .addBodyParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                                .addBodyParameter("CheckListData", checkListJson)
                                .addBodyParameter("IsUpdateSecondTime", "")
                                .addBodyParameter("BookingStartDataEntryByType", "App")
                                .addBodyParameter("BookingStartDataUpdateByType", "")
                                .setTag("test")
                                .setPriority(RequestPriority.IMMEDIATE)
                                .build()
                                .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                // Start replies are not counted by uploadReplied. A failed start
                                // request only closes the progress and shows the alert.
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {

                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Started.")) {

                                        }
                                    }

                                    // This check sits outside the status test, so any reply with a
                                    // readable "status" triggers the second phase, even one whose
                                    // status is not "1". If getString throws first, the catch
                                    // skips the trigger. onError never triggers it, so if
                                    // every start request fails, nothing from uploadOfflineData is
                                    // sent.
                                    if (startUploaded.equals("")) {
                                        // The flag is set before uploadOfflineData runs, so later
                                        // start replies see "True" and send nothing more.
                                        startUploaded = "True";
                                        uploadOfflineData();
                                    }


                                } catch (Exception e) {
                                    // A reply without a readable status lands here; the progress
                                    // closes and this reply does not start the second phase.
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                }
                            }
                        });
                    } else {
                        KeyFactory.createMultipartRequest(ServerUrls.primaryUrl + "OfflineBooking/setSyncOfflineStartBooking")
                                .addMultipartParameter("BookingTaskDetailID", pendingBookings.get(i).get("BookingTaskDetailID"))
                                .addMultipartParameter("BookingID", pendingBookings.get(i).get("BookingID"))
                                .addMultipartParameter("ParkingLocationID", pendingBookings.get(i).get("ParkingLocationID"))
                                .addMultipartParameter("VehicleLeaveParkingTime", pendingBookings.get(i).get("VehicleLeaveParkingTime"))
                                .addMultipartParameter("VehicleReachedLocationTime", pendingBookings.get(i).get("VehicleReachedLocationTime"))
                                .addMultipartParameter("VehicleLeaveParkingOdometer", pendingBookings.get(i).get("VehicleLeaveParkingOdometer"))
                                .addMultipartParameter("VehicleReachedLocationOdometer", pendingBookings.get(i).get("VehicleReachedLocationOdometer"))
                                .addMultipartParameter("JettingStartMeterReading", pendingBookings.get(i).get("JettingStartMeterReading"))
                                .addMultipartParameter("SuctionPumpStartMeterReading", pendingBookings.get(i).get("SuctionPumpStartMeterReading"))
                                .addMultipartParameter("BookingStartLatitude", latitude)
                                .addMultipartParameter("BookingStartLongitude", longitude)
                                .addMultipartParameter("BookingStartAddress", address)
                                .addMultipartParameter("BookingStartDateTime", pendingBookings.get(i).get("BookingStartDateTime"))
                                .addMultipartParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                                .addMultipartParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                                .addMultipartParameter("BookingNo", bookings.get(0).get("BookingNo"))
                                .addMultipartParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                                .addMultipartParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                                .addMultipartParameter("CheckListData", checkListJson)
                                .addMultipartParameter("IsUpdateSecondTime", "")
                                .addMultipartParameter("BookingStartDataEntryByType", "App")
                                .addMultipartParameter("BookingStartDataUpdateByType", "")
                                .addMultipartFileList("TaskImages", taskImages)
                                .setTag("test")
                                .setPriority(RequestPriority.IMMEDIATE)
                                .build()
                                .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                // Same handling as the post chain's start failure: close the
                                // progress and alert, with nothing counted.
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                            }

                            @Override
                            public void onResponse(JSONObject object) {
                                try {

                                    if (object.getString("status").equals("1")) {
                                        if (object.getString("message").equals("Successfully Started.")) {

                                        }
                                    }

                                    if (startUploaded.equals("")) {
                                        // The same gate as the post chain, so whichever start
                                        // reply arrives first begins the second phase, whether it
                                        // came from the post or the multipart chain.
                                        startUploaded = "True";
                                        uploadOfflineData();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.dismissProgress();
                                }
                            }
                        });

                    }

                }
            } else {
                // Closes the progress opened at the top of this method, since no request was sent.
                AppUtils.dismissProgress();
                AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
            }


        } catch (Exception e) {
            // An exception while building requests ends the loop. Bookings already sent keep their
            // requests, and the progress is closed.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }


    /**
     * First step of the download chain: check lists, then parking locations, then today's
     * bookings. Each step is started from the previous step's onResponse, and the progress opened
     * here stays up until downloadOfflineBookings, or a network lost between steps, closes it.
     */
    void fetchCheckList() {

        // Opens the progress that the whole three-step download chain shares.
        AppUtils.showProgress(this);
        try {
            // The check-list request sends IsActive "true" and IsDelete "false" as text, with
            // empty CheckListID and CheckListType.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "CheckList/getCheckList")
                    .addBodyParameter("CheckListID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("CheckListType", "")
                    .addBodyParameter("IsActive", "true")
                    .addBodyParameter("IsDelete", "false")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {

                                // The reply is parsed only for status "1" together with the
                                // message "Success."; the other cases show an alert and store
                                // nothing.
                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Success.")) {
                                        // Gson maps the whole reply JSON onto CheckListResponse,
                                        // so the reply's key names must match that model.
                                        checkListResponse = new Gson().fromJson(object.toString(), CheckListResponse.class);
                                        checkLists = checkListResponse.getCheckLists();
                                        if (!checkLists.isEmpty()) {
                                            try {
                                                // The table is cleared only when the new list is
                                                // non-empty, so an empty reply keeps the old check
                                                // lists. The clear comes before the inserts, so an
                                                // insert that throws part way leaves only the rows
                                                // inserted before it; the exception is only logged.
                                                database.clearCheckLists();
                                                for (int i = 0; i < checkLists.size(); i++) {
                                                    database.insertCheckList(checkLists.get(i).getCheckListId(),
                                                            checkLists.get(i).getCompanyId(),
                                                            checkLists.get(i).getClientId(),
                                                            checkLists.get(i).getCheckListTitle(),
                                                            String.valueOf(checkLists.get(i).getEntryByUserType()),
                                                            String.valueOf(checkLists.get(i).getEntryByUserId()),
                                                            String.valueOf(checkLists.get(i).getIsActive()),
                                                            String.valueOf(checkLists.get(i).getIsDelete()),
                                                            checkLists.get(i).getCreatedDate(),
                                                            checkLists.get(i).getModifiedDate(),
                                                            checkLists.get(i).getCheckListType());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }

                                } else {
                                    // A status other than "1" shows the server's own message text.
                                    AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), object.getString("message"));
                                }
                                // The chain goes on to parking locations whenever the status could
                                // be read, even after an alert. The user may therefore see alerts
                                // from several steps.
                                checkNetworkAndFetchParking(true);
                            } catch (Exception e) {
                                // A reply without a status or message key ends the chain here, and
                                // the shared progress is closed.
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            // Building or sending the request failed before any reply, so the progress closes and
            // the chain does not start.
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Entry point of the download chain from the bottom menu. Offline, only a toast appears and no
     * progress is opened.
     */
    void checkNetworkAndFetchCheckList(boolean withLoader) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            fetchCheckList();
        } else {
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void downloadOfflineBookings() {
        try {
            // Start and end dates are both today, so only bookings for today are requested. They
            // are further limited by ScreenName "Start", BookingStatus "Assigned" and the
            // logged-in VehicleUserID.
            String startDate = AppUtils.getCurrentDate();
            String endDate = AppUtils.getCurrentDate();
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "OfflineBooking/getOfflineVehicleBooking")
                    .addBodyParameter("BookingID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                    .addBodyParameter("VehicleUserID", AppPreferences.getString(ProfileKeys.userId))
                    .addBodyParameter("ScreenName", "Start")
                    .addBodyParameter("StartDate", startDate)
                    .addBodyParameter("EndDate", endDate)
                    .addBodyParameter("UserID", "")
                    .addBodyParameter("UserTypeID", "")
                    .addBodyParameter("UserType", "")
                    .addBodyParameter("BookingTypeID", "")
                    .addBodyParameter("BookingNo", "")
                    .addBodyParameter("ZoneID", "")
                    .addBodyParameter("DistrictID", "")
                    .addBodyParameter("MuncipalityID", "")
                    .addBodyParameter("WardID", "")
                    .addBodyParameter("Priority", "")
                    .addBodyParameter("BookingStatus", "Assigned")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {

                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Success.")) {
                                        // Gson maps the reply onto BookingResponse, so nested task
                                        // details and check-list entries follow the model's key
                                        // names.
                                        bookingResponse = new Gson().fromJson(object.toString(), BookingResponse.class);
                                        bookings = bookingResponse.getBookings();
                                        if (!bookings.isEmpty()) {
                                            try {
                                                // Nothing is cleared before these inserts. Each
                                                // booking is written first, then each of its task
                                                // details, then that task's check-list rows.
                                                for (int i = 0; i < bookings.size(); i++) {
                                                    database.insertOfflineBooking(bookings.get(i).getBookingId(), bookings.get(i).getCompanyId(),
                                                            bookings.get(i).getClientId(),
                                                            bookings.get(i).getVehicleUserId(),
                                                            bookings.get(i).getBookingUserFullName(),
                                                            bookings.get(i).getBookingNo(),
                                                            bookings.get(i).getBookingDate(),
                                                            String.valueOf(bookings.get(i).getBookingTypeId()),
                                                            bookings.get(i).getBookingDateTime(),
                                                            bookings.get(i).getZoneId(),
                                                            bookings.get(i).getDistrictId(),
                                                            bookings.get(i).getMuncipalityId(),
                                                            bookings.get(i).getWardId(),
                                                            bookings.get(i).getCountryId(),
                                                            bookings.get(i).getStateId(),
                                                            bookings.get(i).getCityId(),
                                                            bookings.get(i).getLatitude(),
                                                            bookings.get(i).getRemarksMarathi(),
                                                            bookings.get(i).getRemarks(),
                                                            bookings.get(i).getStatus(),
                                                            String.valueOf(bookings.get(i).getLocality()),
                                                            bookings.get(i).getLongitude(),
                                                            String.valueOf(bookings.get(i).getRemarksLanguages()),
                                                            String.valueOf(bookings.get(i).getRemarksGujarati()),
                                                            String.valueOf(bookings.get(i).getRemarksHindi()),
                                                            String.valueOf(bookings.get(i).getAssignSupervisorId()),
                                                            String.valueOf(bookings.get(i).getPriorityId()),
                                                            String.valueOf(bookings.get(i).getParkingLocationId()),
                                                            String.valueOf(bookings.get(i).getPriority()),
                                                            String.valueOf(bookings.get(i).getRefferBackStatus()),
                                                            String.valueOf(bookings.get(i).getIsDelete()),
                                                            bookings.get(i).getEntryByUserId(),
                                                            bookings.get(i).getDistrictName(),
                                                            String.valueOf(bookings.get(i).getEntryByUserType()),
                                                            String.valueOf(bookings.get(i).getIsActive()),
                                                            bookings.get(i).getCountryName(),
                                                            bookings.get(i).getModifiedDate(),
                                                            bookings.get(i).getTaskType(),
                                                            bookings.get(i).getCity(),
                                                            bookings.get(i).getWard(),
                                                            bookings.get(i).getMunicipality());

                                                    for (int j = 0; j < bookings.get(i).getBookingTaskDetails().size(); j++) {
                                                        // The task id is converted to a string once and
                                                        // reused for the check-list rows inserted for this
                                                        // task.
                                                        String taskId = String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingTaskDetailId());
                                                        database.insertBookingTaskDetail(String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingTaskDetailId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getAssignSupervisorId()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getAssignDate(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getAssignTime()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getAssignDateTime(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleUserId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getDriverId()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingAssignStatus(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getDistanceFromParkingLocationToLocationOfWork()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingStartDateTime()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingStartLatitude()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingStartLongitude()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingStartAddress()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingStartDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingStartLatitude(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingStartLongitude(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingStartAddress(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingStartStatus(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingLocationId()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleLeaveParkingTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleLeaveParkingDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleLeaveParkingOdometer(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedLocationTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedLocationDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getJettingStartMeterReading(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getSuctionPumpStartMeterReading(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedLocationOdometer(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReturnLocationOdometer(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedParkingOdometer(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReturnLocationTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReturnLocationDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedParkingTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedParkingDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getTotalTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getTotalKiloMeter(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getJettingFinishMeterReading(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getSuctionPumpFinishMeterReading(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getTotalJettingUsageTime()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getTotalSuctionPumpUsageTime()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getTotalNoOfDranageLine(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getTotalMeter(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getNoOfCleanMachineHole()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getDrainageLine150to300mmDiaMeter(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getDrainageLine301to600mmDiaMeter(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getDrainageLine601to900mmDiaMeter(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getDrainageLine901to1200mmDiaMeter(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getJettingSystem(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getSuctionSystem(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getSuctionHose5Diameter3MeterLong(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getJettingHose32Diameter120MeterLong(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getJettingNozzleDeChockingNozzle(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getDeSiltingNozzleFlatNozzle(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBalanceNozzleBombNozzle(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishLatitude(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishLongitude(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishAddress(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishStatus(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getShift(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleLeaveParkingKiloMeter()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedLocationKiloMeter()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleReturnLocationKiloMeter()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getVehicleReachedParkingKiloMeter()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingEndDateTime()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingEndLatitude()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingEndLongitude()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getParkingEndAddress()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteTime()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteRemarks(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteRemarksGujarati()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getTenderLiquidityDamagesCondition()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getLogSheetImage(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteUserId()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingCompleteStatus(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingApprovedBy()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingApprovalUserId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingApprovalRemarks()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingApprovalStatus()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getRefferBackStatus()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getRefferBackAssignDate()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getEntryByUserType(),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getEntryByUserId()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getIsActive()),
                                                                String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getIsDelete()),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getCreatedDate(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getModifiedDate(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getBookingFinishRemarks(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getLunchStartTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getLunchEndTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getLunchStartDateTime(),
                                                                bookings.get(i).getBookingTaskDetails().get(j).getLunchEndDateTime());

                                                        // A task may come without a check list, and
                                                        // getBookingTaskCheckListDetail can be null; such tasks get no check
                                                        // list rows.
                                                        if (bookings.get(i).getBookingTaskDetails().get(j).getBookingTaskCheckListDetail() != null) {
                                                            for (int k = 0; k < bookings.get(i).getBookingTaskDetails().get(j).getBookingTaskCheckListDetail().size(); k++) {
                                                                // One row per check-list entry, keyed by booking id,
                                                                // task id and check-list id. The remaining five
                                                                // arguments are the fixed values "Start", "1", "0",
                                                                // "" and "".
                                                                database.insertBookingCheckList(
                                                                        bookings.get(i).getBookingId(),
                                                                        taskId,
                                                                        String.valueOf(bookings.get(i).getBookingTaskDetails().get(j).getBookingTaskCheckListDetail().get(k).getCheckListId()),
                                                                        "Start",
                                                                        "1",
                                                                        "0",
                                                                        "",
                                                                        ""
                                                                );

                                                            }

                                                        }

                                                    }


                                                }

                                                // The success dialog is built only after every
                                                // insert completed. If an insert throws, the catch
                                                // logs it, no dialog appears, and the rows inserted
                                                // so far stay.
                                                SweetAlertDialog successDialog = new SweetAlertDialog(GU_DashboardActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                                                successDialog.setTitleText(getString(R.string.success));
                                                successDialog.setContentText(getString(R.string.success_download));
                                                successDialog.setCancelable(false);
                                                successDialog.setConfirmText(getString(R.string.okay));
                                                successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog alertDialog) {
                                                        alertDialog.dismissWithAnimation();
                                                        successDialog.dismiss();


                                                    }
                                                });
                                                successDialog.show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An empty booking list or an unexpected message with
                                            // status "1" both show something_wrong. Only a non-"1"
                                            // status with "No Data Found." shows no_data.
                                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                                    }
                                } else {
                                    if (object.getString("message").equals("No Data Found.")) {
                                        AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    } else {
                                        AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), object.getString("message"));
                                    }
                                }

                                // Closes the chain's progress after any reply that could be read,
                                // whatever alert or dialog it produced.
                                AppUtils.dismissProgress();


                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Called from fetchParkingLocations. If this check fails, the progress from fetchCheckList is
     * closed and the toast is shown.
     */
    void checkNetworkAndDownloadBookings(boolean withLoader) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            // Third and last step; downloadOfflineBookings closes the shared progress when its
            // reply is handled.
            downloadOfflineBookings();
        } else {
            // Closes the progress that fetchCheckList opened for the chain.
            AppUtils.dismissProgress();
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of the download chain. It runs under the progress opened in fetchCheckList and
     * opens none of its own.
     */
    void fetchParkingLocations() {
        try {
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "ParkingLoction/getParkingLocation")
                    .addBodyParameter("ParkingLocationID", "")
                    .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                    .addBodyParameter("CountryID", "")
                    .addBodyParameter("StateID", "")
                    .addBodyParameter("CityID", "")
                    .addBodyParameter("IsActive", "true")
                    .addBodyParameter("IsDelete", "false")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onError(ApiError error) {
                            // A failed parking request closes the shared progress and ends the
                            // chain; bookings are not requested.
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                        }

                        @Override
                        public void onResponse(JSONObject object) {
                            try {

                                if (object.getString("status").equals("1")) {
                                    if (object.getString("message").equals("Success.")) {
                                        // Gson maps the reply onto ParkingLocationResponse before
                                        // the list is read.
                                        parkingResponse = new Gson().fromJson(object.toString(), ParkingLocationResponse.class);
                                        parkingLocations = parkingResponse.getParkingLocations();
                                        if (!parkingLocations.isEmpty()) {
                                            // As with check lists, the old parking rows are
                                            // cleared only when the reply brings at least one
                                            // location.
                                            database.clearParkingLocations();


                                            for (int i = 0; i < parkingLocations.size(); i++) {
                                                database.insertParkingLocation(parkingLocations.get(i).getParkingLocationId(),
                                                        parkingLocations.get(i).getCompanyId(),
                                                        parkingLocations.get(i).getStateId(),
                                                        parkingLocations.get(i).getCityId(),
                                                        parkingLocations.get(i).getParkingLocationName(),
                                                        parkingLocations.get(i).getLatitude(),
                                                        parkingLocations.get(i).getLongitude(),
                                                        parkingLocations.get(i).getAddress(),
                                                        String.valueOf(parkingLocations.get(i).getEntryByUserType()),
                                                        String.valueOf(parkingLocations.get(i).getEntryByUserId()),
                                                        String.valueOf(parkingLocations.get(i).getIsActive()),
                                                        String.valueOf(parkingLocations.get(i).getIsDelete()),
                                                        parkingLocations.get(i).getCreatedDate(),
                                                        parkingLocations.get(i).getModifiedDate());

                                            }
                                        } else {
                                            AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                } else {
                                    AppUtils.showAlert(GU_DashboardActivity.this, getString(R.string.opps), object.getString("message"));
                                }

                                // Moves on to bookings whenever the status could be read, even
                                // after an alert in this step.
                                checkNetworkAndDownloadBookings(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply without status or message keys ends the chain and closes
                                // the progress.
                                AppUtils.dismissProgress();
                            }
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Called from fetchCheckList's onResponse. It starts the parking step only with an active,
     * connected network.
     */
    void checkNetworkAndFetchParking(boolean withLoader) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            fetchParkingLocations();
        } else {
            // Closes the progress that fetchCheckList opened for the chain.
            AppUtils.dismissProgress();
            Toast.makeText(getApplicationContext(), "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // On any tab other than the first, Back only moves the pager to tab 0. The pager's tab
        // listener then selects that tab, and onTabSelected sets selectedTab to 0.
        if (selectedTab != 0) {
            viewPager.setCurrentItem(0);
        } else {
            // A second press while the flag is still set lets the default Back handling close the
            // activity.
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.back_again), Toast.LENGTH_SHORT).show();

            // The flag clears 2000 ms after the first press. Example: press at 0 s shows the
            // toast; a press at 1.5 s exits; a press at 2.5 s only shows the toast again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ThemeHelper runs before setContentView, so whatever it sets on the activity is in place
        // when the layout inflates.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_gu_dashboard);
        // The system action bar is hidden because customToolbar provides the top bar. This needs a
        // theme that has an action bar, since getSupportActionBar() would otherwise return null.
        getSupportActionBar().hide();
        initViews();
        // The helper uses the application context. An IOException from createDatabase is only
        // logged, so the screen still opens and later database calls meet whatever state the
        // helper is in.
        database = new DatabaseHelper(getApplicationContext());
        try {
            database.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Adds the five names in index order, 0 through 4; the default case is never reached for
        // these indexes.
        for (int i = 0; i < 5; i++) {
            switch (i) {
                case 0:
                    talukas.add("Bavla");
                    break;
                case 1:
                    talukas.add("Viramgam");
                    break;
                case 2:
                    talukas.add("Nikol");
                    break;
                case 3:
                    talukas.add("Dholka");
                    break;
                case 4:
                    talukas.add("Vallbhipur");
                    break;
                default:
                    break;
            }
        }

        // Exactly two tabs are added, and that count of two is passed to the pager adapter below,
        // so the adapter has one page per tab.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.start_task));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.finish_task));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final TabPagerAdapter pagerAdapter = new TabPagerAdapter
                (GU_DashboardActivity.this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // Swiping the pager selects the matching tab. Together with the tab listener below, this
        // keeps the tab strip, the page and selectedTab in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Log.d("Crrent tab", "" + tab.getPosition());
                // Kept in step with the visible page so onBackPressed knows whether the first tab
                // is showing.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Each tap builds a fresh, non-cancelable filter dialog, so its fields always start from
        // the defaults set below.
        findViewById(R.id.imgFilterDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterDialog = new Dialog(GU_DashboardActivity.this);
                filterDialog.setContentView(R.layout.layout_filter_dialog);
                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                filterDialog.setCancelable(false);
                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                filterDialog.show();
                TextView txtCancel = filterDialog.findViewById(R.id.txtCancel);
                TextView txtSearch = filterDialog.findViewById(R.id.txtSearch);
                EditText etdStartDate = filterDialog.findViewById(R.id.etdStartDate);
                EditText etdEndDate = filterDialog.findViewById(R.id.etdEndDate);
                EditText etdTaskNo = filterDialog.findViewById(R.id.etdTaskNo);

                AutoCompleteTextView atFilter = filterDialog.findViewById(R.id.atFilter);
                TextInputLayout textInputLayoutStart = filterDialog.findViewById(R.id.textInputLayoutStart);
                TextInputLayout textInputLayoutEnd = filterDialog.findViewById(R.id.textInputLayoutEnd);
                // The calendar end icon and a tap on the field both open the same date picker,
                // which writes into that field.
                textInputLayoutStart.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(GU_DashboardActivity.this, etdStartDate);
                    }
                });
                textInputLayoutEnd.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(GU_DashboardActivity.this, etdEndDate);
                    }
                });

                txtSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fragments get the same three trimmed strings through their
                        // getInstance accessors. An empty task number is passed as "".
                        BookingListFragment.getInstance().applyFilter(etdStartDate.getText().toString().trim(), etdEndDate.getText().toString().trim(), etdTaskNo.getText().toString().trim());
                        DefectTabFragment.getInstance().applyFilter(etdStartDate.getText().toString().trim(), etdEndDate.getText().toString().trim(), etdTaskNo.getText().toString().trim());
                        filterDialog.dismiss();
                    }
                });

                // Both dates default to today each time the dialog opens, so a plain Search
                // filters to today.
                etdStartDate.setText(AppUtils.getCurrentDate());
                etdEndDate.setText(AppUtils.getCurrentDate());

                etdStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(GU_DashboardActivity.this, etdStartDate);
                    }
                });
                etdEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(GU_DashboardActivity.this, etdEndDate);
                    }
                });


                // The autocomplete suggests from the talukas list filled in onCreate.
                ArrayAdapter<String> talukaAdapter = new ArrayAdapter<>(GU_DashboardActivity.this, android.R.layout.simple_list_item_1, talukas);
                atFilter.setAdapter(talukaAdapter);
                atFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        String selection = (String) parent.getItemAtPosition(position);
                        int pos = -1;

                        for (int i = 0; i < talukas.size(); i++) {
                            if (talukas.get(i).equals(selection)) {
                                pos = i;
                                break;
                            }
                        }

                    }
                });


                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });


            }
        });

        // The menu-icon button opens the bottom menu instead of finishing the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomMenu();
            }
        });

        // The sync icon runs the same upload chain as the menu's Upload entry. Its confirmation
        // uses the shared common_dialog layout, and there is no menu to close.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(GU_DashboardActivity.this);
                dialog.setContentView(R.layout.common_dialog);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                TextView txtLable = dialog.findViewById(R.id.txtLable);
                TextView tvMessage = dialog.findViewById(R.id.tvMessage);
                TextView txtNo = dialog.findViewById(R.id.txtNo);
                TextView tvOk = dialog.findViewById(R.id.tvOk);
                txtLable.setText(getString(R.string.start));
                tvMessage.setText(getString(R.string.sure_download));
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        checkNetworkAndUploadStart(true);
                    }
                });
                txtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });


        // Called last in onCreate, so appUpdateManager exists before the first onResume queries
        // it.
        registerUpdateListener();
    }

    /**
     * Builds a non-cancelable dialog with three check boxes used as a single choice. Submit stores
     * exactly one language flag and relaunches the dashboard, while the close icon leaves the
     * preferences unchanged.
     */
    public void showChangeLanguageDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.change_lang_popup);

        CheckBox hindiCheck = dialog.findViewById(R.id.rbHindi);
        CheckBox englishCheck = dialog.findViewById(R.id.rbEnglish);
        CheckBox gujaratiCheck = dialog.findViewById(R.id.rbGujarati);
        // When several flags are stored, Hindi wins over Gujarati; with neither set, English is
        // assumed. The matching box is checked, and selectedLanguage records the current choice.
        if (AppPreferences.getBoolean(ProfileKeys.isHindi)) {
            englishCheck.setChecked(false);
            gujaratiCheck.setChecked(false);
            hindiCheck.setChecked(true);
            selectedLanguage = "Hindi";
        } else if (AppPreferences.getBoolean(ProfileKeys.isGujarati)) {
            englishCheck.setChecked(false);
            gujaratiCheck.setChecked(true);
            hindiCheck.setChecked(false);
            selectedLanguage = "Gujarati";
        } else {
            selectedLanguage = "English";
            englishCheck.setChecked(true);
            gujaratiCheck.setChecked(false);
            hindiCheck.setChecked(false);
        }

        // A CheckBox toggles itself before its click listener runs. Each listener then sets all
        // three boxes, so exactly one stays checked even when the already-checked box is tapped
        // again.
        dialog.findViewById(R.id.rbEnglish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language = "English";
                englishCheck.setChecked(true);
                hindiCheck.setChecked(false);
                gujaratiCheck.setChecked(false);
            }
        });
        dialog.findViewById(R.id.rbHindi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language = "Hindi";
                englishCheck.setChecked(false);
                hindiCheck.setChecked(true);
                gujaratiCheck.setChecked(false);
            }
        });

        dialog.findViewById(R.id.rbGujarati).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language = "Gujarati";
                englishCheck.setChecked(false);
                hindiCheck.setChecked(false);
                gujaratiCheck.setChecked(true);
            }
        });


        dialog.findViewById(R.id.txtSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking the language already in use shows a warning and leaves the dialog open.
                // Example: the stored flag is Gujarati and Gujarati is tapped, so language equals
                // selectedLanguage and nothing is saved.
                if (language.equals(selectedLanguage)) {
                    new SweetAlertDialog(GU_DashboardActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText("Selected language is already available in our app.")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog alertDialog) {
                                    alertDialog.dismissWithAnimation();
                                }
                            })
                            .show();
                } else {
                    dialog.dismiss();

                    // Exactly one of the three flags is set true and the other two false, so the
                    // reads in this dialog and elsewhere see a single language.
                    if (language.equals("Hindi")) {
                        AppPreferences.putBoolean(ProfileKeys.isHindi, true);
                        AppPreferences.putBoolean(ProfileKeys.isGujarati, false);
                        AppPreferences.putBoolean(ProfileKeys.isEnglish, false);

                    } else if (language.equals("Gujarati")) {
                        AppPreferences.putBoolean(ProfileKeys.isHindi, false);
                        AppPreferences.putBoolean(ProfileKeys.isGujarati, true);
                        AppPreferences.putBoolean(ProfileKeys.isEnglish, false);
                    } else {
                        AppPreferences.putBoolean(ProfileKeys.isHindi, false);
                        AppPreferences.putBoolean(ProfileKeys.isGujarati, false);
                        AppPreferences.putBoolean(ProfileKeys.isEnglish, true);
                    }

                    // CLEAR_TOP with finish() replaces this dashboard with a new instance, which
                    // is built again under the newly stored language flags.
                    Intent restartDashboard = new Intent(getApplicationContext(), GU_DashboardActivity.class);
                    restartDashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(restartDashboard);
                    finish();


                }


            }
        });

        // Closing keeps the old preferences; language keeps the last box tapped, and that value is
        // still there the next time the dialog opens.
        dialog.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The full-width layout is applied to the window after show().
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


}
