package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * Drawable id of the spinner image.
 */
public final class HudDrawableIds {
    /**
     * Image set by the spinner indicator SpinView.
     */
    public static final int spinner = R.drawable.spinner;
}
