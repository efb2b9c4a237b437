package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * View ids used in the HUD layout.
 */
public final class HudViewIds {
    /**
     * Looked up in layout HudLayoutIds.layoutRes by the dialog's initViews().
     */
    public static final int background = R.id.background;
    public static final int progressContainer = R.id.progressContainer;
    public static final int detailsLabel = R.id.detailsLabel;
    public static final int label = R.id.label;
}
