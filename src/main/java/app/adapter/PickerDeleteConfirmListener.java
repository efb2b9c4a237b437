/*
 * Completes a confirmed removal in the photo picker. It closes the dialog, copies the row's ids
 * into the TaskPhotoPickerAdapter's fields, and asks the hosting form activity to remove the item
 * at the bound position. No server request is made here.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_EndTaskFormActivity;
import com.sm.gujaraturbandevelopmentmission.activity.GU_Edit_StartTaskFormActivity;

class PickerDeleteConfirmListener implements View.OnClickListener {
    final PickerDeleteClickListener listener;
    final Dialog dialog;

    PickerDeleteConfirmListener(PickerDeleteClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        listener.adapter.imageId = listener.adapter.imageIds.get(listener.position);
        listener.adapter.bookingId = listener.adapter.bookingIds.get(listener.position);
        listener.adapter.bookingNo = listener.adapter.bookingNos.get(listener.position);

        // This is an exact, case-sensitive match on "Start". Any other taskType casts the context
        // to the end-task activity, so a context of the wrong kind throws ClassCastException from
        // this click handler.
        if(listener.adapter.taskType.equals("Start"))
        ((GU_Edit_StartTaskFormActivity)listener.adapter.context).removeImage(listener.position);
        else
            ((GU_Edit_EndTaskFormActivity)listener.adapter.context).removeAttachment(listener.position);
    }
}
