package app.toast;

import com.sm.bluebrigade.R;

/**
 * Ids of views inside the toast layout.
 */
public final class ToastViewIds {

    public static final int imageId;

    public static final int layoutId;

    public static final int textId;

    static {
        imageId = R.id.toast_icon;
        layoutId = R.id.toast_root;
        textId = R.id.toast_text;
    }
}
