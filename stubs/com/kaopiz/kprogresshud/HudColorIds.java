// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the colour id of the HUD's
// default background.
package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

public final class HudColorIds {

    public static final int defaultColor = R.color.kprogresshud_default_color;
}
