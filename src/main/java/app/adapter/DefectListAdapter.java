/*
 * Lists DefectData records in a RecyclerView, each showing a defect name plus labelled latitude,
 * longitude, address, remarks and entry time. The edit button turns the record into JSON with Gson
 * and opens GU_Edit_DefectActivity with it. The list is held by reference and read by position on
 * bind and on click. The vehicle number given to the constructor is passed on only while the
 * network is available.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import com.google.gson.Gson;
import api.model.DefectData;

import java.util.List;

public class DefectListAdapter extends RecyclerView.Adapter<DefectListAdapter.DefectViewHolder> {
    Context context;
    List<DefectData> items;
    /**
     * The initial "" is replaced by whatever the constructor receives, null included.
     */
    String vehicleNo = "";

    public DefectListAdapter(Context context, List<DefectData> items, String vehicleNo) {
        this.context = context;
        this.items = items;
        this.vehicleNo = vehicleNo;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(DefectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        new DatabaseHelper(this.context);
        // A null or empty defect name is shown as blank text.
        if (TextUtils.isEmpty(this.items.get(position).getDefectName())) holder.titleView.setText("");
        else holder.titleView.setText(this.items.get(position).getDefectName());

        // Each detail line is the label resource followed directly by the value, with no separator
        // added here. For example, the latitude label followed by "23.02" gives one string, while
        // a null or empty value leaves just the label, so the row layout keeps the same lines.
        if (!TextUtils.isEmpty(this.items.get(position).getLatitude())) holder.latitudeView.setText(this.context.getString(R.string.latitude2) + this.items.get(position).getLatitude());
        else holder.latitudeView.setText(this.context.getString(R.string.latitude2));

        if (!TextUtils.isEmpty(this.items.get(position).getLongitude())) holder.longitudeView.setText(this.context.getString(R.string.longitude2) + this.items.get(position).getLongitude());
        else holder.longitudeView.setText(this.context.getString(R.string.longitude2));

        if (!TextUtils.isEmpty(this.items.get(position).getAddress())) holder.addressView.setText(this.context.getString(R.string.current_address2) + this.items.get(position).getAddress());
        else  holder.addressView.setText(this.context.getString(R.string.current_address2));

        if (!TextUtils.isEmpty(this.items.get(position).getRemarks())) holder.remarksView.setText(this.context.getString(R.string.remarks) + this.items.get(position).getRemarks());
        else holder.remarksView.setText(this.context.getString(R.string.remarks));

        if (!TextUtils.isEmpty(this.items.get(position).getEntryDateTime())) holder.dateTimeView.setText(this.context.getString(R.string.date_time2) + this.items.get(position).getEntryDateTime());
        else holder.dateTimeView.setText(this.context.getString(R.string.date_time2));
        // The click handler captures the position from bind time and looks the record up again on
        // click.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String json;
                Intent intent;
                // Both branches pass the string from Gson().toJson as "DefectData". VehicleNo is added
                // only when the network is available, so offline the activity gets no such extra.
                if (AppUtils.isNetworkAvailable(DefectListAdapter.this.context)) {
                    // The activity gets a JSON string taken at click time, not the object, so
                    // changes it makes never reach this list's DefectData instances.
                    json = new Gson().toJson(DefectListAdapter.this.items.get(position));
                    intent = new Intent(DefectListAdapter.this.context, GU_Edit_DefectActivity.class);
                    intent.putExtra("DefectData", json);
                    intent.putExtra("VehicleNo", DefectListAdapter.this.vehicleNo);
                } else {
                    json = new Gson().toJson(DefectListAdapter.this.items.get(position));
                    intent = new Intent(DefectListAdapter.this.context, GU_Edit_DefectActivity.class);
                    intent.putExtra("DefectData", json);
                }
                // No FLAG_ACTIVITY_NEW_TASK is set, so Android throws here if context is not an
                // Activity.
                DefectListAdapter.this.context.startActivity(intent);
            }
        });
    }
    @Override
    public DefectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row root's layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_all_defect_view, parent, false);
        return new DefectViewHolder(view);
    }

    public class DefectViewHolder extends RecyclerView.ViewHolder {
        /**
         * editButton is a TextView that only carries the click handler set in onBindViewHolder.
         */
        TextView dateTimeView, editButton, titleView, latitudeView, longitudeView, addressView, remarksView;

        public DefectViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txtTitle);
            this.latitudeView = itemView.findViewById(R.id.txtLatitude);
            this.longitudeView = itemView.findViewById(R.id.txtLongitude);
            this.addressView = itemView.findViewById(R.id.txtAddress);
            this.remarksView = itemView.findViewById(R.id.txtRemarks);
            this.editButton = itemView.findViewById(R.id.txtEdit);
            this.dateTimeView = itemView.findViewById(R.id.txtDateTime);
        }
    }
}
