package com.kaopiz.kprogresshud;

import com.sm.bluebrigade.R;

/**
 * Drawable id of the spinner image.
 */
public final class i_2 {
    /**
     * Image set by the spinner indicator SpinView.
     */
    public static final int a = R.drawable.spinner;
}
