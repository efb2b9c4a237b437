// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the pie indicator (style PIE_DETERMINATE).
// With no progress set it is drawn as the annular one (AnnularView), a white disc outline.
package com.kaopiz.kprogresshud;

import android.content.Context;

class PieView extends AnnularView {

    PieView(Context context) {
        super(context);
    }
}
