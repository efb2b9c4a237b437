/*
 * Maps each toast style number to the generated resource ids of its drawables, so toast code picks
 * a background and an icon through these constants instead of naming drawable resources itself.
 * Backgrounds cover styles one to ten, while icons stop at nine.
 */
package app.toast;

import com.sm.bluebrigade.R;

/**
 * Drawables of the ten toast styles: a background each, and an icon for styles one to nine.
 */
public final class ToastDrawableIds {

    /**
     * Each value is a field of the generated R class, so renaming or removing a drawable file
     * makes the matching field disappear and this line fails to compile.
     */
    public static final int styleOneBackground = R.drawable.toast_background_1;
    public static final int styleTwoBackground = R.drawable.toast_background_2;
    public static final int styleThreeBackground = R.drawable.toast_background_3;
    public static final int styleFourBackground = R.drawable.toast_background_4;
    public static final int styleFiveBackground = R.drawable.toast_background_5;
    public static final int styleSixBackground = R.drawable.toast_background_6;
    public static final int styleSevenBackground = R.drawable.toast_background_7;
    public static final int styleEightBackground = R.drawable.toast_background_8;
    public static final int styleNineBackground = R.drawable.toast_background_9;
    public static final int styleTenBackground = R.drawable.toast_background_10;

    /**
     * There is no styleTenIcon, so code that chooses an icon by style number has to handle style
     * ten without one.
     */
    public static final int styleOneIcon = R.drawable.toast_icon_1;
    public static final int styleTwoIcon = R.drawable.toast_icon_2;
    public static final int styleThreeIcon = R.drawable.toast_icon_3;
    public static final int styleFourIcon = R.drawable.toast_icon_4;
    public static final int styleFiveIcon = R.drawable.toast_icon_5;
    public static final int styleSixIcon = R.drawable.toast_icon_6;
    public static final int styleSevenIcon = R.drawable.toast_icon_7;
    public static final int styleEightIcon = R.drawable.toast_icon_8;
    public static final int styleNineIcon = R.drawable.toast_icon_9;
}
