/*
 * Shows the defect list for one booking, taken from the server when a network is available and
 * from the local database otherwise. onCreate prepares the database and views, then picks the
 * source: the online path goes through checkNetworkAndLoad to loadDefects, which posts the
 * intent's booking ids with the stored user id and turns the JSON reply into DefectData rows; the
 * offline path queries DatabaseHelper by user id and BookingID. Both paths fill defectList and
 * then show either the RecyclerView with a DefectListAdapter or the no-data layout with an alert.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import app.adapter.DefectListAdapter;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;
import api.model.DefectData;
import api.model.DefectResponse;
import com.google.gson.Gson;
import app.callback.JsonObjectListener;

public class GU_ViewAllDefectActivity extends AppCompatActivity {

    /**
     * Rebuilt on every successful load. The online path passes the VehicleNo extra and the offline
     * path passes an empty string.
     */
    DefectListAdapter defectAdapter;
    /**
     * Set only on the online path, from the Gson parse of the whole reply.
     */
    DefectResponse defectResponse;
    ImageView backButton, syncButton, filterButton;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    TextView titleText, taskNoText;
    SwipeRefreshLayout refreshLayout;
    /**
     * Holds whichever list is shown; its size also sets the RecyclerView's view cache.
     */
    List<DefectData> defectList;


    DatabaseHelper localDb;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_view_all_defect);
        getSupportActionBar().hide();

        // If createDatabase throws an IOException, only the trace is printed, and the offline
        // query below still runs against localDb.
        localDb = new DatabaseHelper(this);
        try {
            localDb.createDatabase();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Must run before the next line and the click listeners, because it assigns taskNoText,
        // backButton and the other view fields.
        initViews();
        taskNoText.setText(getString(R.string.task_no) + getIntent().getStringExtra("BookingNo"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.txtAnyDefect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // If this check passes but the ConnectivityManager check in checkNetworkAndLoad fails,
        // only a toast is shown; defectList stays unset and the views keep their layout
        // visibility.
        if (AppUtils.isNetworkAvailable(this)) {
            checkNetworkAndLoad(true);
        } else {
            defectList = localDb.getDefects(AppPreferences.getString(ProfileKeys.userId), getIntent().getStringExtra("BookingID"));

            // An empty result hides the list container and shows the no-data layout plus an alert.
            if (defectList.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                AppUtils.showAlert(this, getString(R.string.opps), getString(R.string.no_data));
            } else {

                refreshLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                defectAdapter = new DefectListAdapter(this, defectList, "");
                RecyclerView.LayoutManager layoutManager =
                        new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(defectAdapter);
                // Sized to the whole list, so every row's view can stay cached off-screen.
                recyclerView.setItemViewCacheSize(defectList.size());
            }
        }


    }

    void initViews() {
        taskNoText = findViewById(R.id.txtTaskNo);
        refreshLayout = findViewById(R.id.swiperefresh);
        // The swipe gesture is turned off; the layout only serves as the container whose
        // visibility is switched between list and no-data states.
        refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rvViewAll);
        noDataLayout = findViewById(R.id.rlNoData);

        backButton = findViewById(R.id.imgBackToHome);
        filterButton = findViewById(R.id.imgFilterDate);
        syncButton = findViewById(R.id.imgSync);
        backButton.setVisibility(View.VISIBLE);
        // Filter and sync stay INVISIBLE, keeping their space in the toolbar.
        filterButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);

        titleText = findViewById(R.id.txtTitle);

        // The vehicle number is added to the title only when a network is available and the
        // VehicleNo extra is non-empty; otherwise the bare title is used.
        if (AppUtils.isNetworkAvailable(this) && !TextUtils.isEmpty(getIntent().getStringExtra("VehicleNo"))) {
            titleText.setText(getString(R.string.All_Defect) + " (" + getIntent().getStringExtra("VehicleNo") + ")");

        } else {
            titleText.setText(getString(R.string.All_Defect));
        }
    }

    void checkNetworkAndLoad(boolean status) {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // All three conditions must hold; a null active network counts as offline.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            loadDefects();
        } else {
            Toast.makeText(getApplicationContext(),
                    "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    void loadDefects() {
        // Every path below, including the outer catch, calls dismissProgress, so the progress
        // indicator is closed however the request ends.
        AppUtils.showProgress(this);

        try {
            // BookingDefectID is sent empty; the other three parameters come from the intent
            // extras and the stored user id.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getDefect")
                    .addBodyParameter("BookingDefectID", "")
                    .addBodyParameter("BookingID", getIntent().getStringExtra("BookingID"))
                    .addBodyParameter("BookingTaskDetailID", getIntent().getStringExtra("BookingTaskDetailID"))
                    .addBodyParameter("UserID", AppPreferences.getString(ProfileKeys.userId))
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Three outcomes: status "1" with message "Success." fills the
                                // list; status "1" with any other message gives a generic no-data
                                // alert and leaves visibility unchanged; any other status shows
                                // the server's own message.
                                if (response.getString("status").equals("1")) {

                                    if (response.getString("message").equals("Success.")) {
                                        defectResponse = new Gson().fromJson(response.toString(), DefectResponse.class);
                                        defectList = defectResponse.getDefects();

                                        // An empty defect list still counts as success but
                                        // switches to the no-data layout.
                                        if (!defectList.isEmpty()) {
                                            refreshLayout.setVisibility(View.VISIBLE);
                                            noDataLayout.setVisibility(View.GONE);
                                            defectAdapter = new DefectListAdapter(GU_ViewAllDefectActivity.this, defectList, getIntent().getStringExtra("VehicleNo"));
                                            RecyclerView.LayoutManager layoutManager =
                                                    new LinearLayoutManager(GU_ViewAllDefectActivity.this);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setAdapter(defectAdapter);
                                            recyclerView.setItemViewCacheSize(defectList.size());
                                        } else {
                                            refreshLayout.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            AppUtils.showAlert(GU_ViewAllDefectActivity.this, getString(R.string.opps),
                                                    getString(R.string.no_data));
                                        }
                                    } else {
                                        AppUtils.showAlert(GU_ViewAllDefectActivity.this,
                                                getString(R.string.opps),
                                                getString(R.string.no_data));
                                    }

                                } else {

                                    AppUtils.showAlert(GU_ViewAllDefectActivity.this,
                                            getString(R.string.opps), response.getString("message"));
                                }
                                AppUtils.dismissProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            AppUtils.dismissProgress();
                            AppUtils.showAlert(GU_ViewAllDefectActivity.this,
                                    getString(R.string.opps),
                                    getString(R.string.something_wrong));
                            Log.d("Data", "" + error);
                        }
                    });
        } catch (Exception ex) {
            // Covers exceptions thrown while the request is built or sent, before any callback
            // runs.
            AppUtils.dismissProgress();
            ex.printStackTrace();
        }


    }
}
