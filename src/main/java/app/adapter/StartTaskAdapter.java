/*
 * Shows booking tasks as rows in a RecyclerView and turns row taps into screens for starting,
 * finishing, editing, signing or reporting defects on a task. onBindViewHolder fills each row's
 * labels and picks which buttons show from the task status. While binding, and only when the
 * network is up, it also writes remark-language flags to the "UserData" SharedPreferences. Each
 * click handler checks the network at tap time. Online it sends values from the in-memory
 * BookingTask; offline it reads the booking's first row from the local database through
 * DatabaseHelper and sends those instead.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.model.BookingTask;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_SignatureActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter over a list of BookingTask rows. It keeps the list reference given to the constructor
 * and reads it again at every bind and every click, so later changes to that list are seen by
 * both.
 */
public class StartTaskAdapter extends RecyclerView.Adapter<StartTaskAdapter.ViewHolder> {

    Context context;
    /**
     * The empty default is replaced by the constructor's argument, so getItemCount and binding
     * always use the caller's list.
     */
    List<BookingTask> tasks = new ArrayList<>();
    /**
     * Set in onBindViewHolder, not in the constructor. The offline branches of the click listeners
     * rely on it, and they can only run on a row that has already been bound.
     */
    DatabaseHelper dbHelper;


    public StartTaskAdapter(Context context, List<BookingTask> tasks) {
        this.context = context;
        this.tasks = tasks;
    }

    @Override
    public int getItemCount() {
        // Row count equals the list size. There are no header or footer rows.
        return tasks.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and attachToRoot false, so the item layout does not get layout
        // params from the RecyclerView at inflation time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_start_task_view, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A new DatabaseHelper is made on each bind and stored in the shared field. The listeners
        // created below use it for offline reads.
        this.dbHelper = new DatabaseHelper(context);
        // The shown serial number is 1-based, so position 0 displays "1".
        holder.srNo.setText(String.valueOf(position + 1));

        // Compared case-sensitively: only the exact "High" gets red text on a light-red tinted
        // border. Any other non-empty value, such as "Low" or "high", gets blue on light blue.
        if (!TextUtils.isEmpty(tasks.get(position).getPriority())) {
            if (tasks.get(position).getPriority().equals("High")) {
                holder.priority.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.red)));
                holder.priorityLayout.setBackground(context.getDrawable(R.drawable.view_border));
                holder.priorityLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.light_red)));
            } else {
                holder.priority.setTextColor(ColorStateList.valueOf(context.getResources().getColor(R.color.blue)));
                holder.priorityLayout.setBackground(context.getDrawable(R.drawable.view_border));
                holder.priorityLayout.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.light_blue)));

            }
            holder.priority.setText(tasks.get(position).getPriority());
        } else {
            holder.priority.setText("");
        }

        // Each field follows the same rule: a null or empty value writes "" instead of skipping
        // the set. Without it, a recycled holder would keep the text of the row it showed before.
        if (!TextUtils.isEmpty(tasks.get(position).getStatus())) {
            holder.status.setText(tasks.get(position).getStatus());
        } else {
            holder.status.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getBookingDate())) {
            holder.date.setText(tasks.get(position).getBookingDate());
        } else {
            holder.date.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getBookingNo())) {
            holder.taskNo.setText(tasks.get(position).getBookingNo());
        } else {
            holder.taskNo.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getTaskType())) {
            holder.taskType.setText(tasks.get(position).getTaskType());
        } else {
            holder.taskType.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getCity())) {
            holder.city.setText(tasks.get(position).getCity());
        } else {
            holder.city.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getWard())) {
            holder.ward.setText(tasks.get(position).getWard());
        } else {
            holder.ward.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getMunicipality())) {
            holder.municipality.setText(tasks.get(position).getMunicipality());
        } else {
            holder.municipality.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getLocality())) {
            holder.locality.setText(tasks.get(position).getLocality());
        } else {
            holder.locality.setText("");
        }

        if (!TextUtils.isEmpty(tasks.get(position).getRemarks())) {
            holder.remarks.setText(tasks.get(position).getRemarks());
        } else {
            holder.remarks.setText("");
        }

        // Button rules by status. "Started" shows the action button as a green Finish and hides
        // Edit. "Finished" hides the action button and shows Edit. Any other status, including
        // "Assigned", or an empty one, hides both.
        if (!TextUtils.isEmpty(tasks.get(position).getStatus())) {
            if (tasks.get(position).getStatus().equals("Started")) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setBackground(context.getResources().getDrawable(R.drawable.button_border));
                holder.action.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
                holder.action.setText(context.getString(R.string.finish));
                holder.edit.setVisibility(View.GONE);
                holder.edit.setText(context.getString(R.string.edit));

            } else if (tasks.get(position).getStatus().equals("Finished")) {
                holder.action.setVisibility(View.GONE);
                holder.edit.setVisibility(View.VISIBLE);
                holder.edit.setText(context.getString(R.string.edit));

            } else {
                holder.action.setVisibility(View.GONE);
                holder.edit.setVisibility(View.GONE);
            }

        } else {
            holder.edit.setVisibility(View.GONE);
            holder.action.setVisibility(View.GONE);
        }

        // Store which remark languages are enabled for this task
        try {
            // Runs on every bind, not per click. The four keys are shared by all rows, so after
            // scrolling they hold the flags of the last row bound while online.
            if (AppUtils.isNetworkAvailable(context)) {

                SharedPreferences.Editor editor = context.getSharedPreferences("UserData", context.MODE_PRIVATE).edit();

                // A null language list clears all four keys to "". An empty, non-null list writes
                // nothing and leaves earlier values in place.
                if (tasks.get(position).getRemarksLanguages() != null) {


                    for (int i = 0; i < tasks.get(position).getRemarksLanguages().size(); i++) {

                        // Language names must match exactly. The status must be the lowercase
                        // string "true" and is stored as "True"; any other status stores "".
                        // Example: [{Gujarati,"true"},{Hindi,"false"}] stores Gujarati "True" and
                        // Hindi "" and leaves English and Marathi unchanged.
                        if (tasks.get(position).getRemarksLanguages().get(i).getLanguage().equals("Gujarati")) {
                            if (tasks.get(position).getRemarksLanguages().get(i).getLanguageStatus().equals("true")) {
                                editor.putString("RemarksLanguageGujarati", "True");
                            } else {
                                editor.putString("RemarksLanguageGujarati", "");
                            }
                        }

                        if (tasks.get(position).getRemarksLanguages().get(i).getLanguage().equals("English")) {
                            if (tasks.get(position).getRemarksLanguages().get(i).getLanguageStatus().equals("true")) {
                                editor.putString("RemarksLanguageEnglish", "True");
                            } else {
                                editor.putString("RemarksLanguageEnglish", "");
                            }
                        }

                        if (tasks.get(position).getRemarksLanguages().get(i).getLanguage().equals("Hindi")) {
                            if (tasks.get(position).getRemarksLanguages().get(i).getLanguageStatus().equals("true")) {
                                editor.putString("RemarksLanguageHindi", "True");
                            } else {
                                editor.putString("RemarksLanguageHindi", "");
                            }
                        }

                        if (tasks.get(position).getRemarksLanguages().get(i).getLanguage().equals("Marathi")) {
                            if (tasks.get(position).getRemarksLanguages().get(i).getLanguageStatus().equals("true")) {
                                editor.putString("RemarksLanguageMarathi", "True");
                            } else {
                                editor.putString("RemarksLanguageMarathi", "");
                            }
                        }
                    }

                } else {
                    editor.putString("RemarksLanguageGujarati", "");
                    editor.putString("RemarksLanguageEnglish", "");
                    editor.putString("RemarksLanguageHindi", "");
                    editor.putString("RemarksLanguageMarathi", "");
                }

                // commit writes synchronously on the UI thread. It sits inside the try, so an
                // exception in the loop, such as a null language name, skips the write and binding
                // goes on.
                editor.commit();
            }
        } catch (Exception ex) {
            // Failures are only printed. Row display and click wiring below continue either way.
            ex.printStackTrace();
        }
        // Edit opens an edit form chosen by the status at tap time. The whole task goes as Gson
        // JSON in "Data": "Started" opens the start-form editor and "Finished" the end-form
        // editor. Any other status launches nothing.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                if (AppUtils.isNetworkAvailable(context)) {

                    // The task is read through the captured position at click time, so the list
                    // entry at that index is what gets serialized.
                    String data = new Gson().toJson(tasks.get(position));

                    if (tasks.get(position).getStatus().equals("Started")) {
                        i = new Intent(context, GU_Edit_StartTaskFormActivity.class);
                        i.putExtra("Data", data);
                        // With SINGLE_TOP, if the target activity is already on top of the task
                        // stack, that instance receives the intent in onNewIntent instead of a new
                        // one being created.
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    } else if (tasks.get(position).getStatus().equals("Finished")) {
                        i = new Intent(context, GU_Edit_EndTaskFormActivity.class);
                        i.putExtra("Data", data);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    }
                } else {
                    Gson parser = new Gson();
                    String data = parser.toJson(tasks.get(position));

                    if (tasks.get(position).getStatus().equals("Started")) {
                        i = new Intent(context, GU_Edit_StartTaskFormActivity.class);
                        i.putExtra("Data", data);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    } else if (tasks.get(position).getStatus().equals("Finished")) {
                        // Offline: the stored booking task comes from the local database
                        String data2 = parser.toJson(dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId()).get(0));
                        // Offline finished-task edits carry two payloads: "Data" is the in-memory
                        // task and "Data2" is the first local database record for the same booking
                        // id, serialized with Gson.
                        i = new Intent(context, GU_Edit_EndTaskFormActivity.class);
                        i.putExtra("Data", data);
                        i.putExtra("Data2", data2);
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    }
                }
            }
        });

        // The action button moves the task forward: "Assigned" opens the start form and "Started"
        // opens the end form. Both send the detail id, booking id, booking number and entry-by
        // user type and id. Other statuses launch nothing.
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                if (AppUtils.isNetworkAvailable(context)) {
                    if (tasks.get(position).getStatus().equals("Assigned")) {
                        i = new Intent(context, GU_StartTaskFormActivity.class);

                        i.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        i.putExtra("BookingID", tasks.get(position).getBookingId());
                        i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);

                    } else if (tasks.get(position).getStatus().equals("Started")) {

                        i = new Intent(context, GU_EndTaskFormActivity.class);

                        i.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        i.putExtra("BookingID", tasks.get(position).getBookingId());
                        i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());

                        // Online, the start readings, the arrival time and the vehicle number come
                        // from the first element of the task's BookingTaskDetails.
                        i.putExtra("VehicleReachedLocationOdometer", tasks.get(position).getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer());
                        i.putExtra("JettingStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getJettingStartMeterReading());
                        i.putExtra("SuctionPumpStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading());
                        i.putExtra("VehicleReachedLocationDateTime", tasks.get(position).getBookingTaskDetails().get(0).getVehicleReachedLocationDateTime());
                        i.putExtra("VehicleReachedLocationDateTime", tasks.get(position).getBookingTaskDetails().get(0).getVehicleReachedLocationDateTime());
                        i.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    }
                } else {
                    if (tasks.get(position).getStatus().equals("Assigned")) {
                        i = new Intent(context, GU_StartTaskFormActivity.class);
                        i.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        i.putExtra("BookingID", tasks.get(position).getBookingId());
                        i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);

                    } else if (tasks.get(position).getStatus().equals("Started")) {

                        // Offline, the first database map for the booking id replaces the
                        // in-memory details. BookingTaskDetailID comes from that map rather than
                        // from the task, and no VehicleNo extra is sent.
                        ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                        i = new Intent(context, GU_EndTaskFormActivity.class);

                        i.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                        i.putExtra("BookingID", tasks.get(position).getBookingId());
                        i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        // The map key "VehicleReachedLocationTime" is passed under the extra name
                        // "VehicleReachedLocationDateTime", the same extra name the online branch
                        // uses.
                        i.putExtra("VehicleReachedLocationDateTime", list.get(0).get("VehicleReachedLocationTime"));
                        // A null or empty stored reading is sent as "0:0", so the end form always
                        // gets a non-empty string for each of the three readings. Example: an
                        // empty JettingStartMeterReading goes out as "0:0".
                        if (TextUtils.isEmpty(list.get(0).get("VehicleReachedLocationOdometer")))
                            i.putExtra("VehicleReachedLocationOdometer", "0:0");
                        else
                            i.putExtra("VehicleReachedLocationOdometer", list.get(0).get("VehicleReachedLocationOdometer"));

                        if (TextUtils.isEmpty(list.get(0).get("JettingStartMeterReading")))
                            i.putExtra("JettingStartMeterReading", "0:0");
                        else
                            i.putExtra("JettingStartMeterReading", list.get(0).get("JettingStartMeterReading"));

                        if (TextUtils.isEmpty(list.get(0).get("SuctionPumpStartMeterReading")))
                            i.putExtra("SuctionPumpStartMeterReading", "0:0");
                        else
                            i.putExtra("SuctionPumpStartMeterReading", list.get(0).get("SuctionPumpStartMeterReading"));

                        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(i);
                    }
                }

            }
        });

        // Signature capture uses the same identifying extras as the action button. Online it adds
        // VehicleNo from the first task detail. Offline it takes BookingTaskDetailID from the
        // local database and sends no vehicle number.
        holder.sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent i = new Intent(context, GU_SignatureActivity.class);

                    i.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                    i.putExtra("BookingID", tasks.get(position).getBookingId());
                    i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    i.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                    // Unlike the form launches above, no SINGLE_TOP flag is added here, so each
                    // tap starts a new signature activity instance.
                    context.startActivity(i);
                } else {
                    ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                    Intent i = new Intent(context, GU_SignatureActivity.class);

                    i.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                    i.putExtra("BookingID", tasks.get(position).getBookingId());
                    i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    context.startActivity(i);
                }
            }
        });

        // Defect reporting mirrors the signature handler: the same extras, the same online and
        // offline sources, and VehicleNo only when online.
        holder.defect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(context)) {

                    Intent i = new Intent(context, GU_DefectActivity.class);

                    i.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                    i.putExtra("BookingID", tasks.get(position).getBookingId());
                    i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    i.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                    context.startActivity(i);
                }  else {
                    // The offline lookup is keyed by the booking id of the tapped row, and its
                    // first map supplies the detail id.
                    ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                    Intent i = new Intent(context, GU_DefectActivity.class);

                    i.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                    i.putExtra("BookingID", tasks.get(position).getBookingId());
                    i.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    i.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    i.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Holds references to all row views so binding does not repeat findViewById lookups. The
     * layout fields exist so the priority tint and the serial-number lookup can target their
     * containers.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout srNoLayout, priorityLayout;
        TextView srNo, priority, status, date, taskNo, taskType, city, ward, municipality, locality, remarks, action, edit, sign, defect;

        public ViewHolder(View view) {
            super(view);
            priorityLayout = view.findViewById(R.id.rlPriority);
            srNoLayout = view.findViewById(R.id.rlSrNo);
            // The serial-number text is looked up inside its own RelativeLayout, so txtSrNo must
            // be a descendant of rlSrNo in the item layout.
            srNo = srNoLayout.findViewById(R.id.txtSrNo);
            priority = view.findViewById(R.id.txtPriority);
            status = view.findViewById(R.id.txtStatus);
            date = view.findViewById(R.id.txtDate);
            taskNo = view.findViewById(R.id.txtTaskNo);
            taskType = view.findViewById(R.id.txtTaskType);
            city = view.findViewById(R.id.txtCity);
            ward = view.findViewById(R.id.txtWard);
            municipality = view.findViewById(R.id.txtMunicipality);
            locality = view.findViewById(R.id.txtLocality);
            remarks = view.findViewById(R.id.txtRemarks);
            // action, edit, sign and defect are TextViews used as buttons. Their click listeners
            // are replaced on every bind, so each one always acts on the row currently shown.
            action = view.findViewById(R.id.txtAction);
            edit = view.findViewById(R.id.txtEdit);
            sign = view.findViewById(R.id.txtSign);
            defect = view.findViewById(R.id.txtDefect);
        }
    }
}
