/*
 * Loads a booking list into a RecyclerView and reloads it on three triggers: the view being
 * created, the tab first becoming visible, and applyFilter called from outside through the static
 * getInstance handle. Every load goes through loadData, which picks the server or the local store.
 * Both paths end in show, which stores the list, swaps in a new StartTaskAdapter and toggles the
 * empty-state layout. The date range and booking number are shared fields, so a filter set before
 * the view exists is used by the first load.
 */
package app.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.adapter.StartTaskAdapter;
import app.callback.JsonObjectListener;
import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.error.ApiError;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import api.model.BookingResponse;
import api.model.BookingTask;
import com.google.gson.Gson;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

/**
 * The finish-task tab: the user's bookings of ScreenName "Finish" (started or finished tasks) in
 * StartTaskAdapter rows, from the server when a network is connected, otherwise from the local
 * store's Started/Finished bookings. Follows BookingListFragment and reuses its layout.
 */
public class DefectTabFragment extends Fragment {

    /**
     * Set by the first constructor and again in onAttach, so the no-arg path still has a Context
     * before onCreateView.
     */
    Context context;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    RelativeLayout noDataLayout;
    /**
     * Static handle to the most recently constructed instance; getInstance returns it, or null
     * before any instance is made.
     */
    private static DefectTabFragment instance;
    /**
     * Null until the first call to show; setUserVisibleHint treats null as not yet loaded.
     */
    List<BookingTask> bookings;
    /**
     * Empty means unset. onCreateView replaces the dates with today's date, which is then sent as
     * StartDate and EndDate.
     */
    String startDate = "";
    String endDate = "";
    String bookingNo = "";

    public DefectTabFragment(Context context) {
        this.context = context;
        instance = this;
    }

    /** As in BookingListFragment: the constructor the system recreates the fragment with. */
    public DefectTabFragment() {
        instance = this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static DefectTabFragment getInstance() {
        return instance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the tab is shown after its view exists. A non-null list means
        // data is already there, and a null recyclerView means onCreateView has not run yet and
        // will do the load itself.
        if (isVisibleToUser && bookings == null && recyclerView != null) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_task, container, false);
        swipeRefresh = rootView.findViewById(R.id.swiperefresh);
        // Pull-to-refresh is switched off, but show still uses this layout as the list's visible
        // container.
        swipeRefresh.setEnabled(false);
        recyclerView = rootView.findViewById(R.id.rvViewAll);
        noDataLayout = rootView.findViewById(R.id.rlNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list's Search opens the dashboard's filter, which reloads both tabs.
        rootView.findViewById(R.id.imgSearch).setOnClickListener(v -> getActivity().findViewById(R.id.imgFilterDate).performClick());
        // Only startDate is tested. If a filter arrived before the view, both of its dates are
        // kept; otherwise both StartDate and EndDate start as AppUtils.getCurrentDate().
        if (startDate.isEmpty()) {
            startDate = endDate = AppUtils.getCurrentDate();
        }
        // Reloads when the view is recreated after data was shown before, or when this tab is
        // already visible; otherwise setUserVisibleHint loads later.
        if (bookings != null || getUserVisibleHint()) {
            loadData();
        }
        return rootView;
    }

    /** All three filters are replaced together, as in BookingListFragment. */
    public void applyFilter(String startDate, String endDate, String bookingNo) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.bookingNo = bookingNo;
        // Before onCreateView the views are null, so the new filter is only stored and then used
        // by the first load.
        if (recyclerView != null) {
            loadData();
        }
    }

    void loadData() {
        // Network state is checked on every load, so the same filter can be served by the server
        // one time and by the local store the next.
        if (AppUtils.isNetworkAvailable(context)) {
            loadFromServer();
        } else {
            loadOffline();
        }
    }

    void show(List<BookingTask> list) {
        bookings = list;
        // An empty list hides the list container and shows rlNoData, and a non-empty list does the
        // reverse.
        swipeRefresh.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter replaces the old one on each call instead of updating it.
        recyclerView.setAdapter(new StartTaskAdapter(context, list));
        // Lets RecyclerView keep up to list.size() off-screen row views without rebinding them.
        recyclerView.setItemViewCacheSize(list.size());
    }

    // offline mode: the local bookings of the day that were started or finished here
    void loadOffline() {
        DatabaseHelper localStore = new DatabaseHelper(context);
        try {
            // An IOException from createDatabase is only printed, and the query below runs anyway.
            localStore.createDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // The offline query uses today's date and bookingNo; startDate and endDate do not apply in
        // offline mode.
        List<BookingTask> list = localStore.getBookings(AppPreferences.getString(ProfileKeys.userId), AppUtils.getCurrentDate(), bookingNo);
        // Keeps only rows whose status is exactly "Started" or "Finished". The match is
        // case-sensitive, and a row with a null status is dropped.
        list.removeIf(b -> !"Started".equals(b.getStatus()) && !"Finished".equals(b.getStatus()));
        show(list);
        // show has already displayed the empty view, so the alert appears on top of it.
        if (list.isEmpty()) {
            AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.no_data));
        }
    }

    // online mode
    void loadFromServer() {
        // The progress dialog is dismissed in both callbacks, onResponse and onError.
        AppUtils.showProgress(context);
        // ScreenName "Finish" selects this tab's bookings, and the user, company and client IDs
        // come from AppPreferences. The dates and bookingNo are the current filter, and every
        // other field is sent as an empty string.
        KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/getVehicleBookingForApp")
                .addBodyParameter("BookingID", "")
                .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                .addBodyParameter("VehicleUserID", AppPreferences.getString(ProfileKeys.userId))
                .addBodyParameter("ScreenName", "Finish")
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
                        AppUtils.dismissProgress();
                        try {
                            // Success needs both status "1" and the exact message "Success."; any
                            // other combination shows an empty list and an alert.
                            if (response.getString("status").equals("1") && response.getString("message").equals("Success.")) {
                                // Gson re-parses the whole reply through BookingResponse, and only
                                // its data array is read.
                                show(new Gson().fromJson(response.toString(), BookingResponse.class).getBookings());
                            } else {
                                show(new ArrayList<>());
                                // The server's "No Data Found." message is replaced with the
                                // localized no_data string; any other message is shown as sent.
                                AppUtils.showAlert(context, getString(R.string.opps), response.getString("message").equals("No Data Found.")
                                        ? getString(R.string.no_data) : response.getString("message"));
                            }
                        } catch (Exception e) {
                            // A missing status or message key, or a decode failure, ends here; the
                            // exception is only printed and no alert is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiError error) {
                        AppUtils.dismissProgress();
                        // getString needs the fragment to be attached to an Activity, so the alert
                        // is skipped after detach.
                        if (isAdded()) {
                            AppUtils.showAlert(context, getString(R.string.opps), getString(R.string.something_wrong));
                        }
                    }
                });
    }
}
