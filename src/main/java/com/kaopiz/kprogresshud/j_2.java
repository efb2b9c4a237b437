package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * View ids used in the HUD layout.
 */
public final class j_2 {
    /**
     * Looked up in layout k_2.a by the dialog's b().
     */
    public static final int a = R.id.background;
    public static final int b = R.id.progressContainer;
    public static final int c = R.id.detailsLabel;
    public static final int d = R.id.label;
}
