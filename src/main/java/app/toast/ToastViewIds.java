package app.toast;

/**
 * Ids of views inside the toast layout. The values must match the generated resource ids.
 */
public final class ToastViewIds {

    public static final int imageId;

    public static final int layoutId;

    public static final int textId;

    static {
        imageId = 2131231049;
        layoutId = 2131231079;
        textId = 2131231347;
    }
}
