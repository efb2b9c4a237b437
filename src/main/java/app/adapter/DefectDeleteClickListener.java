/*
 * Handles a tap on a defect photo's delete icon by opening a confirmation dialog on the adapter's
 * context. The Yes view passes this listener and the dialog to DefectDeleteConfirmListener, which
 * does the delete, and the No view only closes the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sm.bluebrigade.R;

class DefectDeleteClickListener implements View.OnClickListener {
    final DefectPhotoAdapter adapter;
    /**
     * This is the row position captured when the row was bound. The confirm step reads the
     * adapter's parallel id lists at this index.
     */
    final int position;

    DefectDeleteClickListener(DefectPhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final Dialog dialog = new Dialog(adapter.context);
        dialog.setContentView(R.layout.common_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back press and outside touches cannot close the dialog, so it ends only through Yes or
        // No.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        TextView tvTitle = dialog.findViewById(R.id.txtLable);
        TextView tvMsg = dialog.findViewById(R.id.tvMessage);
        TextView tvNo = dialog.findViewById(R.id.txtNo);
        TextView tvYes = dialog.findViewById(R.id.tvOk);

        tvTitle.setText(adapter.context.getString(R.string.delete));
        tvMsg.setText(adapter.context.getString(R.string.sure_delete));
        tvYes.setOnClickListener(new DefectDeleteConfirmListener(this, dialog));
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
