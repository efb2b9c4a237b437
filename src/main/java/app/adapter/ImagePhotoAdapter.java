/*
 * Displays photos in a RecyclerView: entries that compare below ServerUrls.secondaryUrl are
 * decoded from disk, and the rest are fetched through Glide. Each photo has a delete icon that
 * opens a confirmation dialog. Confirming copies the image id, booking id and booking number at
 * that index into adapter fields, then calls removeImageAt on the host context, which is cast to
 * GU_Edit_DefectActivity.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sm.bluebrigade.R;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_DefectActivity;

import app.config2.ServerUrls;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows photo files, each with a delete icon. imageIds, bookingIds and bookingNos are parallel
 * lists: the entry at an index in each belongs to the photo at the same index in photoFiles.
 */
public class ImagePhotoAdapter extends RecyclerView.Adapter<ImagePhotoAdapter.ImageViewHolder> {
    Context context;
    ArrayList<File> photoFiles = new ArrayList<>();
    /**
     * Hold the ids of the most recently confirmed deletion and are written only by the confirm
     * handler.
     */
    String bookingNo, bookingId, imageId;
    ArrayList<String> imageIds = new ArrayList<>();
    ArrayList<String> bookingIds = new ArrayList<>();
    ArrayList<String> bookingNos = new ArrayList<>();

    public ImagePhotoAdapter(Context context, ArrayList<File> photoFiles, ArrayList<String> imageIds, ArrayList<String> bookingIds, ArrayList<String> bookingNos) {
        this.context = context;
        this.photoFiles = photoFiles;
        this.imageIds = imageIds;
        this.bookingIds = bookingIds;
        this.bookingNos = bookingNos;
    }

    @Override
    public int getItemCount() {
        return this.photoFiles.size();
    }


    @Override
    public void onBindViewHolder(ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // compareTo gives lexicographic order, not a prefix test: anything sorting at or after
            // secondaryUrl, including every string that starts with it, goes to Glide, and
            // anything sorting before it is read as a local file.
            if (this.photoFiles.get(position).toString().compareTo(ServerUrls.secondaryUrl)<0) {
                // decodeFile returns null when the file is missing or cannot be decoded, and a
                // null bitmap leaves the view empty.
                Bitmap bitmap = BitmapFactory.decodeFile(photoFiles.get(position).getAbsolutePath());
                holder.photoView.setImageBitmap(bitmap);
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                // File(secondaryUrl + path) folds the URL's "//" into "/"; Glide needs it back.
                Glide.with(this.context).load(this.photoFiles.get(position).toString().replaceFirst(":/", "://")).into(holder.photoView);
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            // A new listener is made on each bind, so it carries the position the row has at that
            // time.
            holder.deleteView.setOnClickListener(new DeleteClickListener(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_images, parent, false);
        return new ImageViewHolder(view);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView, deleteView;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.photoView = itemView.findViewById(R.id.imgPhoto);
            this.deleteView = itemView.findViewById(R.id.imgDelete);
        }
    }

    /**
     * Holds the adapter and the row's bind-time position for use by the dialog's buttons.
     */
    class DeleteClickListener implements View.OnClickListener {
        final ImagePhotoAdapter adapter;
        final int position;

        DeleteClickListener(ImagePhotoAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public void onClick(View v) {
            final Dialog dialog = new Dialog(this.adapter.context);
            dialog.setContentView(R.layout.common_dialog);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Back and outside touches do not close the dialog, so only its two buttons can close
            // it.
            dialog.setCancelable(false);
            // The window is transparent, so only the layout's own background is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // These views come from common_dialog, which is set as content above, so they are
            // found through the dialog and not through the row.
            TextView tvLable = dialog.findViewById(R.id.txtLable);
            TextView tvMessage = dialog.findViewById(R.id.tvMessage);
            TextView tvNo = dialog.findViewById(R.id.txtNo);
            TextView tvOk = dialog.findViewById(R.id.tvOk);
            tvLable.setText(this.adapter.context.getString(R.string.delete));
            tvMessage.setText(this.adapter.context.getString(R.string.sure_delete));
            // A local class can use dialog because that variable is final.
            class CancelClickListener implements View.OnClickListener {
                CancelClickListener() {
                }

                public void onClick(View v) {
                    dialog.dismiss();
                }
            }

            // The "No" button only closes the dialog and changes nothing.
            tvNo.setOnClickListener(new CancelClickListener());
            class ConfirmDeleteListener implements View.OnClickListener {
                final Dialog dialog;

                ConfirmDeleteListener(Dialog dialog) {
                    this.dialog = dialog;
                }

                /**
                 * Precondition: imageIds, bookingIds and bookingNos each hold at least position + 1
                 * entries, or get() throws here.
                 */
                public void onClick(View v) {
                    // The dialog is closed before anything is removed, so it is gone even if the
                    // removal throws.
                    this.dialog.dismiss();
                    // The three ids are copied into the adapter fields before removeImageAt runs,
                    // so they are already set while it runs.
                    DeleteClickListener.this.adapter.imageId = DeleteClickListener.this.adapter.imageIds.get(DeleteClickListener.this.position);
                    DeleteClickListener.this.adapter.bookingId = DeleteClickListener.this.adapter.bookingIds.get(DeleteClickListener.this.position);
                    DeleteClickListener.this.adapter.bookingNo = DeleteClickListener.this.adapter.bookingNos.get(DeleteClickListener.this.position);
                    ((GU_Edit_DefectActivity) DeleteClickListener.this.adapter.context).removeImageAt(DeleteClickListener.this.position);
                }
            }

            // The confirm listener gets the same dialog through its constructor rather than
            // capturing it.
            tvOk.setOnClickListener(new ConfirmDeleteListener(dialog));

        }
    }
}
