package app.toast;

/**
 * Layout inflated by makeCustomToast. The value must match the generated layout id.
 */
public final class ToastLayoutIds {

    public static final int layoutRes;

    static {
        layoutRes = 2131427379;
    }
}
