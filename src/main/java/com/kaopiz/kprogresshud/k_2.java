package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * Layout id of the HUD dialog.
 */
public final class k_2 {
    /**
     * Layout set as content in the dialog's onCreate.
     */
    public static final int a = R.layout.layout_progress;
}
