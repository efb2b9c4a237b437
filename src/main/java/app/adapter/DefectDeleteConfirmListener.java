/*
 * Completes a confirmed defect photo deletion. It closes the dialog, copies the bound row's image
 * id, booking id and booking number into the DefectPhotoAdapter's pending fields, and then asks
 * the adapter to check the network and delete.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

class DefectDeleteConfirmListener implements View.OnClickListener {
    final DefectDeleteClickListener listener;
    final Dialog dialog;

    DefectDeleteConfirmListener(DefectDeleteClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // These fields must be set before checkNetworkAndDelete, because deletePhoto reads them.
        listener.adapter.imageId = listener.adapter.imageIds.get(listener.position);
        listener.adapter.bookingId = listener.adapter.bookingIds.get(listener.position);
        listener.adapter.bookingNo = listener.adapter.bookingNos.get(listener.position);

        listener.adapter.checkNetworkAndDelete(true);

    }
}
