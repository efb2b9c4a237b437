/*
 * Check-list screen that shows a fixed list of seven safety items in a vertical RecyclerView
 * backed by CheckListAdapter. initViews() must run after setContentView because it looks up the
 * layout's views. The toolbar shows only the back button, and both that button and the system back
 * key lead to the dashboard.
 */
package com.sm.gujaraturbandevelopmentmission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sm.bluebrigade.R;

import java.util.ArrayList;

import app.adapter.CheckListAdapter;

public class GU_CheckListActivity extends androidx.appcompat.app.AppCompatActivity {
    TextView taskNoView;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;

    RelativeLayout noDataLayout;

    CheckListAdapter adapter;

    ImageView filterButton, backButton, syncButton;
    TextView titleView;

    /**
     * Filled once in onCreate and handed to the adapter, which then reads from this same list.
     */
    ArrayList<String> items = new ArrayList<>();

    void initViews() {
        taskNoView = findViewById(R.id.txtTaskNo);
        swipeRefresh = findViewById(R.id.swiperefresh);
        // The swipe-to-refresh gesture is switched off, although the layout still wraps the list.
        swipeRefresh.setEnabled(false);
        recyclerView = findViewById(R.id.rvViewAll);
        noDataLayout = findViewById(R.id.rlNoData);

        backButton = findViewById(R.id.imgBackToHome);
        filterButton = findViewById(R.id.imgFilterDate);
        syncButton = findViewById(R.id.imgSync);

        backButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        syncButton.setVisibility(View.INVISIBLE);

        titleView = findViewById(R.id.txtTitle);
        titleView.setText(getString(R.string.check_list));
    }

    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above the dashboard if the dashboard is
        // already in the task, rather than stacking a new copy over them.
        Intent intent = new Intent(getApplicationContext(), GU_DashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gu_check_list);

        getSupportActionBar().hide();


        initViews();
        // The task number shows the string resource followed by a fixed " 10".
        taskNoView.setText(getString(R.string.task_no) + " 10");

        items.add("Hand Gloves");
        items.add("Helmet");
        items.add("I-Card");
        items.add("Light Reflective Jacket");
        items.add("Mask");
        items.add("Safety Shoes");
        items.add("Uniform");

        // The list always has seven items, so the list is shown and the no-data layout stays
        // hidden.
        swipeRefresh.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        adapter = new CheckListAdapter(this, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The cache size equals the item count, 7, so rows that scroll off screen are kept as they
        // are instead of being rebound.
        recyclerView.setItemViewCacheSize(items.size());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
