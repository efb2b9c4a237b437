/*
 * Shows start- or end-task photos in a RecyclerView and deletes remote ones on the server. Each
 * row indexes four parallel lists: photos for display, and image ids, booking ids and booking
 * numbers for the request. A tap on a row's delete icon goes through DeleteClickListener and
 * DeleteConfirmListener, which fill imageId, bookingId and bookingNo and then call
 * checkNetworkAndDelete. deletePhoto posts the removal and, on success, has the hosting activity
 * chosen by taskType reload its images.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.utils.AppUtils;

import app.config2.AppPreferences;
import app.config2.ProfileKeys;
import app.config2.ServerUrls;
import app.keys.KeyFactory;
import app.priority.RequestPriority;
import app.error.ApiError;
import app.callback.JsonObjectListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class TaskPhotoAdapter extends RecyclerView.Adapter<TaskPhotoAdapter.TaskPhotoViewHolder> {

    /**
     * The lists are parallel: entry i of each id list belongs to entry i of photos. A shorter id
     * list makes confirming that row throw IndexOutOfBoundsException.
     */
    ArrayList<File> photos = new ArrayList<>();
    ArrayList<String> imageIds = new ArrayList<>();
    ArrayList<String> bookingIds = new ArrayList<>();
    ArrayList<String> bookingNos = new ArrayList<>();
    Context context;
    /**
     * These hold the ids of the one pending deletion. The confirm listener sets them just before
     * deletePhoto sends them, and each confirmation replaces the last.
     */
    String imageId = "";
    String bookingId = "";
    String bookingNo = "";
    /**
     * Chooses the refresh after a successful delete. Exactly "Start" reloads booking details in
     * the start-task activity; any other value, including empty, goes to the end-task activity.
     */
    String taskType = "";

    /**
     * The caller's lists are stored by reference, not copied, so later changes the caller makes to
     * them show up in this adapter.
     */
    public TaskPhotoAdapter(Context context, ArrayList<File> photos, ArrayList<String> imageIds,
                            ArrayList<String> bookingIds,ArrayList<String> bookingNos, String taskType) {
        this.context = context;
        this.photos = photos;
        this.imageIds = imageIds;
        this.bookingIds = bookingIds;
        this.bookingNos = bookingNos;
        this.taskType = taskType;
    }

    @Override
    public TaskPhotoAdapter.TaskPhotoViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_images, parent, false);
        return new TaskPhotoAdapter.TaskPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskPhotoAdapter.TaskPhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Exceptions while binding are only printed, so a recycled holder may keep its previous
        // image and click listener.
        try {

            // Entries sorting before secondaryUrl are decoded from disk, the rest are loaded with Glide
            if(photos.get(position).toString().compareTo(ServerUrls.secondaryUrl) < 0){
                Bitmap myBitmap = BitmapFactory.decodeFile(photos.get(position).getAbsolutePath());
                holder.photoView.setImageBitmap(myBitmap);
                // Local entries get no visible delete icon, so only entries that compare at or
                // after secondaryUrl can be deleted here.
                holder.deleteButton.setVisibility(View.GONE);
            }else{
                // File(secondaryUrl + path) folds the URL's "//" into "/"; Glide needs it back.
                Glide.with(context).load(photos.get(position).toString().replaceFirst(":/", "://")).into(holder.photoView);;
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            // The bind-time position is captured here, which is why the lint warning on the final
            // position parameter is suppressed.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void deletePhoto() {

        // Each path below dismisses this progress indicator: the error callback, the response
        // callback, and any exception while building the request.
        AppUtils.showProgress(context);

        try {

                // Posts to primaryUrl plus the image-removal path. The body carries the pending
                // ids and the stored company, client and user values.
                KeyFactory.createPostRequest(ServerUrls.primaryUrl + "Booking/removeBookingImageDetail")
                        .addBodyParameter("BookingImageDetailID", imageId)
                        .addBodyParameter("BookingID", bookingId)
                        .addBodyParameter("CompanyID", AppPreferences.getString(ProfileKeys.companyId))
                        .addBodyParameter("ClientID", AppPreferences.getString(ProfileKeys.clientId))
                        .addBodyParameter("BookingNo", bookingNo)
                        .addBodyParameter("EntryByUserType", AppPreferences.getString(ProfileKeys.userType))
                        .addBodyParameter("EntryByUserID", AppPreferences.getString(ProfileKeys.userId))
                        .setTag("test").setPriority(RequestPriority.IMMEDIATE)
                        .build()
                        .getAsJsonObject(new JsonObjectListener() {
                            @Override
                            public void onError(ApiError error) {
                                // Any request failure shows a generic alert; the error itself is
                                // only logged.
                                AppUtils.dismissProgress();
                                AppUtils.showAlert(context, context.getString(R.string.opps), context.getString(R.string.something_wrong));
                                Log.d("Data", "" + error);
                            }

                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    AppUtils.dismissProgress();

                                    // Success needs status "1" and the exact message "Successfully
                                    // Deleted."; any other message is shown to the user as an
                                    // alert.
                                    if (response.getString("status").equals("1")) {
                                        if (response.getString("message").equals("Successfully Deleted.")) {
                                            // The context must match taskType, either the
                                            // start-task or the end-task activity. Otherwise the
                                            // cast throws, the catch below prints the error, and
                                            // the list is not refreshed.
                                            if(taskType.equals("Start"))
                                                ((GU_Edit_StartTaskFormActivity)context).fetchBookingDetails();
                                            else
                                                ((GU_Edit_EndTaskFormActivity)context).loadFinishImages();


                                        } else
                                            AppUtils.showAlert(context, context.getString(R.string.opps), response.getString("message"));
                                    } else
                                        AppUtils.showAlert(context, context.getString(R.string.opps), response.getString("message"));

                                } catch (Exception e) {
                                    // A missing "status" or "message" key throws JSONException. It
                                    // is printed without an alert.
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
     * Sends the delete only if an active network exists and is both available and connected; the
     * null check covers the case with no default network. Without a network, a toast is shown and
     * deletePhoto is not called.
     */
    void checkNetworkAndDelete(boolean isUpload) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {

                deletePhoto();

        } else {
            Toast.makeText(context, "Network unavailable.Please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from photos only.
        return photos.size();
    }


    /**
     * Holds the photo view and the delete icon, found once per inflated row.
     */
    class TaskPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView, deleteButton;

        TaskPhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.imgPhoto);
            deleteButton = itemView.findViewById(R.id.imgDelete);

        }
    }
}
