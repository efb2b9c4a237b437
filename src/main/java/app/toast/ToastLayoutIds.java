/*
 * Copies the generated layout id into a constant in a static block.
 */
package app.toast;

import com.sm.bluebrigade.R;

/**
 * Layout inflated by makeCustomToast.
 */
public final class ToastLayoutIds {

    public static final int layoutRes;

    static {
        layoutRes = R.layout.custom_toast_layout;
    }
}
