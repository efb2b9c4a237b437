// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the pie indicator (style PIE_DETERMINATE).
// With no progress set it is drawn as the annular one (a_2), a white disc outline.
package com.kaopiz.kprogresshud;

import android.content.Context;

class g_2 extends a_2 {

    g_2(Context context) {
        super(context);
    }
}
