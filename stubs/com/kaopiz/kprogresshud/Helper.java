// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): dp to pixel conversion.
package com.kaopiz.kprogresshud;

import android.content.Context;

class Helper {

    static int dpToPixel(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
