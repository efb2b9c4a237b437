/*
 * Shows a numbered list of checklist strings in a RecyclerView, and tapping a row opens
 * GU_CheckListAttendanceActivity with that row's string as the "Checklist" extra. The adapter
 * keeps the caller's list by reference and reads it by position both when a row is bound and when
 * it is clicked.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListAttendanceActivity;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import java.util.ArrayList;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder> {
    Context context;
    ArrayList<String> items = new ArrayList<>();

    public CheckListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public void onBindViewHolder(CheckListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        new DatabaseHelper(this.context);
        // Positions are zero-based, so the first row shows "1" and the tenth shows "10".
        holder.positionView.setText(String.valueOf(position + 1));
        // TextUtils.isEmpty is true for both null and "", so a null entry is shown as blank text.
        if (TextUtils.isEmpty(this.items.get(position))) holder.textView.setText("");
        else holder.textView.setText(this.items.get(position));
        // The listener captures the position from bind time, so the extra is whatever string sits
        // at that index when the click happens.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CheckListAdapter.this.context, GU_CheckListAttendanceActivity.class);
                i.putExtra("Checklist", CheckListAdapter.this.items.get(position));
                // No FLAG_ACTIVITY_NEW_TASK is set, so Android throws here if context is not an
                // Activity.
                CheckListAdapter.this.context.startActivity(i);
            }
        });
    }
    @Override
    public CheckListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the row root's layout_width and layout_height are not turned into
        // LayoutParams at inflation, and RecyclerView supplies its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_check_list_view, null, false);
        return new CheckListViewHolder(view);
    }

    /**
     * Looks up the row's views once, so binding does not search the view tree again.
     */
    public class CheckListViewHolder extends RecyclerView.ViewHolder {
        TextView positionView, textView;
        LinearLayout rowLayout;

        public CheckListViewHolder(View itemView) {
            super(itemView);
            this.positionView =  itemView.findViewById(R.id.txtSrNo);
            this.textView = itemView.findViewById(R.id.txtCheckList);
            this.rowLayout = itemView.findViewById(R.id.LinMain);
        }
    }
}
