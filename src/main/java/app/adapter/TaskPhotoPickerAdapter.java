/*
 * Lists the photos picked for a start or end task form, decoding local files from disk and loading
 * other entries with Glide, and lets any row be removed. Removal makes no server call:
 * PickerDeleteClickListener asks for confirmation, then PickerDeleteConfirmListener has the
 * hosting activity, chosen by taskType, drop the item at that position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sm.bluebrigade.R;

import app.config2.ServerUrls;

import java.io.File;
import java.util.ArrayList;

public class TaskPhotoPickerAdapter extends RecyclerView.Adapter<TaskPhotoPickerAdapter.TaskPhotoPickerViewHolder> {

    ArrayList<File> photos = new ArrayList<>();
    ArrayList<String> imageIds = new ArrayList<>();
    ArrayList<String> bookingIds = new ArrayList<>();
    ArrayList<String> bookingNos = new ArrayList<>();
    Context context;
    /**
     * These start as null and are filled only by the confirm listener from the parallel id lists.
     */
    String imageId , bookingId , bookingNo;
    String taskType = "";

    public TaskPhotoPickerAdapter(Context context, ArrayList<File> photos, ArrayList<String> imageIds,
                                  ArrayList<String> bookingIds,ArrayList<String> bookingNos, String taskType) {
        this.context = context;
        // The caller's lists are kept by reference, so the activity's changes to them show up in
        // this adapter.
        this.photos = photos;
        this.imageIds = imageIds;
        this.bookingIds = bookingIds;
        this.bookingNos = bookingNos;
        this.taskType = taskType;
    }

    @Override
        public TaskPhotoPickerViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_images, parent, false);
            return new TaskPhotoPickerViewHolder(view);

        }

        @Override
        public void onBindViewHolder (TaskPhotoPickerViewHolder holder,
        @SuppressLint("RecyclerView") final int position){
            // Any exception while binding is only printed, leaving the recycled holder's previous
            // content in place.
            try {

                // Entries sorting before secondaryUrl are decoded from disk, the rest are loaded with Glide
                if(photos.get(position).toString().compareTo(ServerUrls.secondaryUrl) < 0) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(photos.get(position).getAbsolutePath());
                    holder.photoView.setImageBitmap(myBitmap);
                }else{
                    Glide.with(context).load(photos.get(position).toString()).into(holder.photoView);;
                }

                // The delete icon is shown for local and remote entries alike.
                holder.deleteButton.setVisibility(View.VISIBLE);

                // The position from bind time is captured and later passed to the activity's
                // remove method.
                holder.deleteButton.setOnClickListener(new PickerDeleteClickListener(this, position));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount () {
            return photos.size();
        }

        class TaskPhotoPickerViewHolder extends RecyclerView.ViewHolder {
            ImageView photoView, deleteButton;

            TaskPhotoPickerViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.imgPhoto);
                deleteButton = itemView.findViewById(R.id.imgDelete);

            }

        }
    }
