package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * Layout id of the HUD dialog.
 */
public final class HudLayoutIds {
    /**
     * Layout set as content in the dialog's onCreate.
     */
    public static final int layoutRes = R.layout.layout_progress;
}
