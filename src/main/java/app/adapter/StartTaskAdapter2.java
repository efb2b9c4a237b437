/*
 * Lists booking tasks in a RecyclerView, one row per BookingTask, and turns each row's buttons
 * into launches of the task form, signature, defect and checklist screens. onBindViewHolder fills
 * the text fields, colours the priority badge and chooses between the Start and Edit buttons from
 * the status. When online, it also copies the task's remark-language switches into the "UserData"
 * preferences. Each click handler checks the network again: online it passes values held in the
 * in-memory task, and offline it reads the booking's first stored detail row through
 * DatabaseHelper, which is created during binding.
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

import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_CheckListActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_DefectActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_SignatureActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;
import com.sm.gujaraturbandevelopmentmission.utils.DatabaseHelper;

import api.model.BookingTask;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartTaskAdapter2 extends RecyclerView.Adapter<StartTaskAdapter2.TaskViewHolder> 
{
    /**
     * Backing list, kept by reference from the caller and not copied; the row count and every
     * bound value are read from it.
     */
    List<BookingTask> tasks;
    /**
     * Used for colours, drawables, strings and the preferences file, and to start every screen
     * from the click handlers.
     */
    Context context;
    /**
     * Written only in the offline Start path, where it receives the stored detail ids for the
     * booking; index 0 becomes the BookingTaskDetailID extra.
     */
    ArrayList<String> taskIds = new ArrayList<>();
    /**
     * Assigned anew on every bind, so it stays null until the first row is bound. Listeners read
     * this field when clicked, so they use whichever helper the latest bind created.
     */
    DatabaseHelper dbHelper;

    /**
     * Keeps the given context and list as they are; no database helper exists until
     * onBindViewHolder runs.
     */
    public StartTaskAdapter2(Context context, List<BookingTask> tasks)
    {
        this.context = context;
        this.tasks = tasks;
    }

    /**
     * Called by RecyclerView when it needs a new row; viewType is ignored because every row uses
     * the same layout.
     */
    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated without attaching to a parent; RecyclerView adds the view itself when it lays
        // the row out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_start_task_view, null, false);
        return new TaskViewHolder(view);
    }

    /**
     * position is marked with SuppressLint because the listeners below capture it, so a tap acts
     * on the index the row had when it was bound.
     */
    @Override
    public void onBindViewHolder(final TaskViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // A fresh helper for each bind; the click listeners below rely on it in their offline
        // branches.
        dbHelper = new DatabaseHelper(context);

        // The serial number is one-based: position 0 shows "1", position 4 shows "5".
        holder.srNo.setText(String.valueOf(position + 1));

        // Only the exact, case-sensitive text "High" gets the red scheme; any other non-empty
        // value, such as "Medium" or "high", gets blue. The border drawable is set before the tint
        // so that the tint applies to it.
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
            // Rows are recycled, so each empty branch writes "" explicitly; otherwise a reused row
            // would keep the previous task's text. TextUtils.isEmpty treats null and "" alike.
            holder.priority.setText("");
        }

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

        // Buttons follow the status: "Assigned" shows only Start, tinted green; "Started" shows
        // only Edit; any other value, or none, hides both. Both visibilities are set in every
        // branch so that a recycled row never keeps the wrong button.
        if (!TextUtils.isEmpty(tasks.get(position).getStatus())) {
            if (tasks.get(position).getStatus().equals("Assigned")) {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setBackground(context.getResources().getDrawable(R.drawable.button_border));
                holder.action.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.green)));
                holder.action.setText(context.getString(R.string.start));
                holder.edit.setVisibility(View.GONE);
            } else if (tasks.get(position).getStatus().equals("Started")) {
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

        // Runs only when online. The editor is committed once, after the loop, so an exception
        // thrown part way through (for example a null language or status in an entry) skips the
        // commit, and none of the puts made for this row are saved.
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                // The preferences file is shared by all rows, so these keys end up holding the
                // values of whichever row was bound last.
                SharedPreferences sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Only languages present in the list are written; a language missing from a
                // non-null list keeps whatever was stored before. Only a null list clears all four
                // keys.
                if (tasks.get(position).getRemarksLanguages() != null) {

                    // Matching is exact on both strings: a status of "true" stores "True", and
                    // anything else, including "True", stores "". If a language appears twice, the
                    // later entry wins, so English "true" followed by English "false" leaves "".
                    for (int i = 0; i < tasks.get(position).getRemarksLanguages().size(); i++) {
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
                // commit writes to storage synchronously on the thread doing the bind, and its
                // boolean result is not checked.
                editor.commit();

            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

        //Opening the edit form of a started or finished task
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at click time rather than reused from bind. Online,
                // the whole task is serialised with Gson and sent as "Data", and the target screen
                // is picked by the status at the moment of the tap.
                if (AppUtils.isNetworkAvailable(context)) {
                    String jsonString = new Gson().toJson(tasks.get(position));
                    if (tasks.get(position).getStatus().equals("Started")) {
                        Intent intent = new Intent(context, GU_Edit_StartTaskFormActivity.class);
                        intent.putExtra("Data", jsonString);
                        // If this screen is already at the top of the back stack, it is reused
                        // instead of a second copy being created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else if (tasks.get(position).getStatus().equals("Finished")) {
                        Intent intent = new Intent(context, GU_Edit_EndTaskFormActivity.class);
                        intent.putExtra("Data", jsonString);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    //Offline: reading the saved task data from the local database
                    Gson jsonParser = new Gson();
                    String jsonString = jsonParser.toJson(tasks.get(position));
                    if (tasks.get(position).getStatus().equals("Started")) {
                        // Offline, the first stored detail row for the booking is also serialised
                        // and sent as "Data2". The list needs at least one row, because get(0) on
                        // an empty list throws. The Started screen also gets that row's
                        // BookingTaskDetailID, while the Finished screen does not.
                        ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                        String jsonString2 = jsonParser.toJson(list.get(0));
                        Intent intent = new Intent(context, GU_Edit_StartTaskFormActivity.class);
                        intent.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                        intent.putExtra("Data", jsonString);
                        intent.putExtra("Data2", jsonString2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else if (tasks.get(position).getStatus().equals("Finished")) {
                        ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                        String jsonString2 = jsonParser.toJson(list.get(0));
                        Intent intent = new Intent(context, GU_Edit_EndTaskFormActivity.class);
                        intent.putExtra("Data", jsonString);
                        intent.putExtra("Data2", jsonString2);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, "Assigned" opens the start form and "Started" opens the end form, both
                // fed from the in-memory task. Each reads getBookingTaskDetails().get(0), so the
                // task needs at least one detail entry. Only the start form gets BookingDate.
                if (AppUtils.isNetworkAvailable(context)) {
                    if (tasks.get(position).getStatus().equals("Assigned")) {
                        Intent intent = new Intent(context, GU_StartTaskFormActivity.class);
                        intent.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        intent.putExtra("BookingID", tasks.get(position).getBookingId());
                        intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        intent.putExtra("BookingDate", tasks.get(position).getBookingDate());
                        intent.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else if (tasks.get(position).getStatus().equals("Started")) {
                        // The end form also receives the reached-location odometer and the jetting
                        // and suction start readings from the first detail entry.
                        Intent intent = new Intent(context, GU_EndTaskFormActivity.class);
                        intent.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        intent.putExtra("BookingID", tasks.get(position).getBookingId());
                        intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        intent.putExtra("VehicleReachedLocationOdometer", tasks.get(position).getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer());
                        intent.putExtra("JettingStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getJettingStartMeterReading());
                        intent.putExtra("SuctionPumpStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading());
                        intent.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    //Offline: reading the saved task data from the local database
                    if (tasks.get(position).getStatus().equals("Assigned")) {
                        // Offline Start takes the detail id from the database instead of the task
                        // and keeps the whole id list in taskIds. It sends neither BookingDate nor
                        // VehicleNo.
                        taskIds = dbHelper.getBookingTaskDetailIds(tasks.get(position).getBookingId());
                        Intent intent = new Intent(context, GU_StartTaskFormActivity.class);
                        intent.putExtra("BookingTaskDetailID", taskIds.get(0));
                        intent.putExtra("BookingID", tasks.get(position).getBookingId());
                        intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } else if (tasks.get(position).getStatus().equals("Started")) {
                        // Offline End still reads the readings from the in-memory task's first
                        // detail entry; compared with the online branch, only VehicleNo is left
                        // out.
                        Intent intent = new Intent(context, GU_EndTaskFormActivity.class);
                        intent.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                        intent.putExtra("BookingID", tasks.get(position).getBookingId());
                        intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                        intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                        intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                        intent.putExtra("VehicleReachedLocationOdometer", tasks.get(position).getBookingTaskDetails().get(0).getVehicleReachedLocationOdometer());
                        intent.putExtra("JettingStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getJettingStartMeterReading());
                        intent.putExtra("SuctionPumpStartMeterReading", tasks.get(position).getBookingTaskDetails().get(0).getSuctionPumpStartMeterReading());
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.checkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checklist screen opens with no extras and no network check.
                Intent intent = new Intent(context, GU_CheckListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        });

        holder.sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the signature screen gets the in-memory ids plus the first detail's
                // VehicleNo. Offline, the stored BookingTaskDetailID replaces the task's own id
                // and VehicleNo is omitted. No SINGLE_TOP flag is added here, unlike the form
                // launches.
                if (AppUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, GU_SignatureActivity.class);
                    intent.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                    intent.putExtra("BookingID", tasks.get(position).getBookingId());
                    intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    intent.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                    context.startActivity(intent);

                } else {
                    //Offline: reading the saved task data from the local database
                    ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                    Intent intent = new Intent(context, GU_SignatureActivity.class);
                    intent.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                    intent.putExtra("BookingID", tasks.get(position).getBookingId());
                    intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    context.startActivity(intent);
                }
            }
        });

        holder.defect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras and online/offline split as the signature handler, but opens the
                // defect screen.
                if(AppUtils.isNetworkAvailable(context))
                {
                    Intent intent = new Intent(context, GU_DefectActivity.class);
                    intent.putExtra("BookingTaskDetailID", tasks.get(position).getBookingTaskDetailId());
                    intent.putExtra("BookingID", tasks.get(position).getBookingId());
                    intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    intent.putExtra("VehicleNo", tasks.get(position).getBookingTaskDetails().get(0).getVehicleNo());
                    context.startActivity(intent);
                }else {
                    //Offline: reading the saved task data from the local database
                    ArrayList<HashMap<String, String>> list = dbHelper.getBookingTaskDetails(tasks.get(position).getBookingId());
                    Intent intent = new Intent(context, GU_DefectActivity.class);
                    intent.putExtra("BookingTaskDetailID", list.get(0).get("BookingTaskDetailID"));
                    intent.putExtra("BookingID", tasks.get(position).getBookingId());
                    intent.putExtra("BookingNo", tasks.get(position).getBookingNo());
                    intent.putExtra("EntryByUserType", tasks.get(position).getEntryByUserType());
                    intent.putExtra("EntryByUserID", tasks.get(position).getEntryByUserId());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list each time RecyclerView asks, so it follows whatever
        // the caller's list holds at that moment.
        return tasks.size();
    }


    /**
     * Holds one row's views, found once per inflation so that each bind writes to cached
     * references instead of searching the layout again.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout srNoLayout, priorityLayout;
        /**
         * action is the Start button and edit the Edit button; checkList, sign and defect open
         * their screens. All of them are TextViews used as buttons.
         */
        TextView srNo, priority, status, date, taskNo, taskType, city, ward, municipality, locality, remarks, action, edit, checkList, sign, defect;

        public TaskViewHolder(View view) {
            super(view);

            priorityLayout = view.findViewById(R.id.rlPriority);
            srNoLayout = view.findViewById(R.id.rlSrNo);
            // srNo is searched within srNoLayout rather than in the whole row.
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
            action = view.findViewById(R.id.txtAction);
            edit = view.findViewById(R.id.txtEdit);
            checkList = view.findViewById(R.id.txtCheckList);
            sign = view.findViewById(R.id.txtSign);
            defect = view.findViewById(R.id.txtDefect);
        }
    }
}
