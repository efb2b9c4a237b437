/*
 * Shows a list of bookings for the signed-in vehicle user. The bookings come from the server when
 * a network is connected, and from a local database otherwise. loadData picks the source.
 * loadFromServer posts the filter fields and parses the JSON reply with Gson, while loadOffline
 * queries DatabaseHelper. Both give the resulting list to a StartTaskAdapter2 on the RecyclerView
 * and switch between the list and the no-data layout. The filter fields startDate, endDate and
 * bookingNo are shared state that setUserVisibleHint, applyFilter and the search dialog set before
 * a load, and the load methods update the views that onCreateView looks up.
 */
package app.tab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.adapter.StartTaskAdapter2;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import api.model.BookingResponse;
import api.model.BookingTask;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import com.google.gson.Gson;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonObjectListener;

public class BookingListFragment extends Fragment {

    /**
     * Set by the one-argument constructor and again in onAttach; used for the connectivity
     * service, adapters, dialogs and alerts.
     */
    Context context;
    View rootView;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Last parsed server reply; only its booking list is read, into bookings.
     */
    BookingResponse response;
    StartTaskAdapter2 adapter;
    /**
     * Holds the most recently constructed fragment, set by both constructors, and is what
     * getInstance returns.
     */
    private static BookingListFragment instance;
    /**
     * Null until a first load assigns it. setUserVisibleHint reads null as "nothing loaded yet",
     * and onCreateView reads non-null as a list to reload onto fresh views.
     */
    List<BookingTask> bookings;
    ImageView searchButton;
    Dialog filterDialog;
    /**
     * The three filter values start empty; applyFilter and the dialog's Search button overwrite
     * all three before reloading.
     */
    String startDate = "";
    String endDate = "";
    String bookingNo = "";
    /**
     * Set to "True" by loadData when no network is connected; onCreateView then reloads from the
     * local store instead of the server.
     */
    String offlineFlag = "";
    /**
     * Backing list for the dialog's auto-complete field.
     */
    ArrayList<String> suggestions = new ArrayList<>();
    DatabaseHelper localStore;

    public BookingListFragment(Context context) {
        // Taking the context here lets a load run before onAttach has supplied it.
        this.context = context;
        instance = this;
    }

    /** The constructor the system recreates the fragment with; onAttach gives it its context. */
    public BookingListFragment() {
        instance = this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Returns null until a BookingListFragment has been constructed.
     */
    public static BookingListFragment getInstance() {
        return instance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, shown or hidden, so the start date falls back to today
        // each time; an already loaded list is not refetched, so this only affects the next load.
        startDate = AppUtils.getCurrentDate();
        if (isVisibleToUser) {
            // Loads only the first time the tab becomes visible; later showings keep the existing
            // list.
            if (bookings == null) {

                loadData(true);
            }
        }
    }

    // offline mode
    void loadOffline() {
        // Any exception in the query or the view updates is caught and only printed, leaving the
        // screen as it was.
        try {
            localStore = new DatabaseHelper(context);
            try {
                // An IOException from createDatabase is only printed; the query below still runs.
                localStore.createDatabase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // Overwrites the filter start date with today before querying, so offline lists use
            // today whatever the dialog set; endDate is not passed to the query.
            startDate = AppUtils.getCurrentDate();
            bookings = localStore.getBookings(AppPreferences.getString(ProfileKeys.userId), startDate, bookingNo);
            // An empty result hides the list and shows the no-data layout plus an alert.
            if (bookings.isEmpty()) {
                swipeRefresh.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.no_data));
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                try {
                    // A failure setting the layout manager is printed, and the adapter is still
                    // attached below.
                    recyclerView.setLayoutManager(layoutManager);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                swipeRefresh.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                adapter = new StartTaskAdapter2(context, bookings);
                recyclerView.setAdapter(adapter);
                // Caches a view for every row. For example, 25 bookings keep 25 bound rows instead
                // of rebinding them while scrolling.
                recyclerView.setItemViewCacheSize(bookings.size());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // online mode
    void loadFromServer() {
        // The progress dialog is dismissed on every path: in both callbacks, in the response catch
        // and in the outer catch below.
        AppUtils.showProgress(context);
        try {
            // Posts the booking query. Only the company, client and vehicle user ids from
            // preferences, the screen name "Start" and the three filter fields carry values; every
            // other parameter is sent as an empty string.
            KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleBookingForApp")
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
                    .addBodyParameter("BookingNo", bookingNo)
                    .addBodyParameter("ZoneID", "")
                    .addBodyParameter("DistrictID", "")
                    .addBodyParameter("MuncipalityID", "")
                    .addBodyParameter("WardID", "")
                    .addBodyParameter("Priority", "")
                    .addBodyParameter("BookingStatus", "")
                    .setTag("test")
                    .setPriority(RequestPriority.IMMEDIATE)
                    .build()
                    .getAsJsonObject(new JsonObjectListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A list is shown only when status is "1" and message is exactly
                                // "Success.". Status "1" with any other message just alerts and
                                // leaves the visible layout unchanged.
                                if (response.getString("status").equals("1")) {
                                    if (response.getString("message").equals("Success.")) {
                                        Gson jsonParser = new Gson();
                                        // Parses the whole reply again with Gson into
                                        // BookingResponse to get typed booking objects.
                                        BookingListFragment.this.response = jsonParser.fromJson(response.toString(), BookingResponse.class);
                                        bookings = BookingListFragment.this.response.getBookings();
                                        // A successful reply with no bookings shows the no-data
                                        // layout with the generic error alert.
                                        if (!bookings.isEmpty()) {
                                            swipeRefresh.setVisibility(View.VISIBLE);
                                            noDataLayout.setVisibility(View.GONE);
                                            adapter = new StartTaskAdapter2(context, bookings);
                                            recyclerView.setAdapter(adapter);
                                            recyclerView.setItemViewCacheSize(bookings.size());
                                        } else {
                                            swipeRefresh.setVisibility(View.GONE);
                                            noDataLayout.setVisibility(View.VISIBLE);
                                            AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.something_wrong));
                                        }
                                    } else {
                                        AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.something_wrong));
                                    }
                                } else {
                                    // Any status other than "1" shows the no-data layout and the
                                    // server's own message, except "No Data Found.", which is
                                    // replaced by the localized no-data text.
                                    if (!response.getString("message").equals("No Data Found.")) {
                                        swipeRefresh.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        AppUtils.showAlert(context, getString(R.string.opps), response.getString("message"));
                                    } else {
                                        swipeRefresh.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.no_data));
                                    }
                                }
                                AppUtils.dismissProgress();
                            } catch (Exception e) {
                                swipeRefresh.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                                e.printStackTrace();
                                AppUtils.dismissProgress();
                            }
                        }

                        @Override
                        public void onError(ApiError error) {
                            swipeRefresh.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            AppUtils.dismissProgress();
                            // A fragment the user has left has no screen to show the alert on.
                            if (isAdded()) {
                                AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.something_wrong));
                            }
                            Log.d("Data", error + "");
                        }
                    });
        } catch (Exception e) {
            AppUtils.dismissProgress();
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on recyclerView having been found in onCreateView, which runs before
        // onViewCreated.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    void loadData(boolean temp) {
        // Connected goes to the server. Anything else, including no active network at all, marks
        // offlineFlag and reads the local store.
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            loadFromServer();
        } else {
            offlineFlag = "True";
            loadOffline();
        }
    }

    /**
     * Sets all three filters at once and reloads, with the same effect as the dialog's Search
     * button.
     */
    public void applyFilter(String startDate, String endDate, String bookingNo) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookingNo = bookingNo;
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up again each time the view is created, so later loads update the
        // current views.
        rootView = inflater.inflate(R.layout.fragment_start_task, container, false);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        // Pull-to-refresh is disabled; the layout is only shown or hidden together with the list.
        swipeRefresh.setEnabled(false);
        recyclerView = rootView.findViewById(R.id.rvViewAll);
        noDataLayout = rootView.findViewById(R.id.rlNoData);
        searchButton = rootView.findViewById(R.id.imgSearch);

        // Offline mode reloads on every new view. Online, only a list from an earlier view is
        // reloaded; the first load is left to setUserVisibleHint.
        if (offlineFlag.equals("True")) {
            loadOffline();
        } else if (bookings != null) {
            // Online, a list held from an earlier view is fetched again onto the new views.
            loadData(true);
        }
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new, non-cancellable dialog on each tap, so only Search or Cancel
                // closes it.
                filterDialog = new Dialog(context);
                filterDialog.setContentView(R.layout.layout_filter_dialog);
                // Full width, content height, and a transparent window so the layout's own
                // background shows.
                filterDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                filterDialog.setCancelable(false);
                filterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                filterDialog.show();

                TextView txtCancel = filterDialog.findViewById(R.id.txtCancel);
                TextView txtSearch = filterDialog.findViewById(R.id.txtSearch);
                EditText etdStartDate = filterDialog.findViewById(R.id.etdStartDate);
                EditText etdEndDate = filterDialog.findViewById(R.id.etdEndDate);
                EditText etdTaskNo = filterDialog.findViewById(R.id.etdTaskNo);

                AutoCompleteTextView autoCompleteTextView = filterDialog.findViewById(R.id.atFilter);

                TextInputLayout textInputLayoutStart = filterDialog.findViewById(R.id.textInputLayoutStart);
                TextInputLayout textInputLayoutEnd = filterDialog.findViewById(R.id.textInputLayoutEnd);
                // The end icons and taps on the date fields both open the same picker, which
                // writes into that field.
                textInputLayoutStart.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(context, etdStartDate);
                    }
                });
                textInputLayoutEnd.setEndIconOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(context, etdEndDate);
                    }
                });
                txtSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Start and end dates are trimmed, and the booking number is taken as
                        // typed; loadData starts before the dialog is dismissed.
                        startDate = etdStartDate.getText().toString().trim();
                        endDate = etdEndDate.getText().toString().trim();
                        bookingNo = etdTaskNo.getText().toString();
                        loadData(true);
                        filterDialog.dismiss();
                    }
                });

                // Both dates are prefilled with today each time the dialog opens, so a search with
                // no edits filters on today's date.
                etdStartDate.setText(AppUtils.getCurrentDate());
                etdEndDate.setText(AppUtils.getCurrentDate());

                etdStartDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(context, etdStartDate);
                    }
                });
                etdEndDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.showDatePicker(context, etdEndDate);
                    }
                });

                // The suggestions field is the adapter's data, so the dropdown offers whatever
                // that list holds when the dialog opens.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, suggestions);
                autoCompleteTextView.setAdapter(adapter);

                autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String selectedItem = (String) parent.getItemAtPosition(position);
                        int selectedPosition = suggestions.indexOf(selectedItem);
                    }
                });

                // Closes the dialog without changing the filters or reloading.
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterDialog.dismiss();
                    }
                });
            }
        });

        return rootView;
    }
}
