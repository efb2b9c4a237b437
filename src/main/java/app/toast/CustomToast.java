/*
 * Builds an Android toast from a custom layout: makeCustomToast inflates it, sets the text, shows
 * or hides the icon, applies a background and icon picked by a style number, and installs the view
 * on a new Toast.
 */
package app.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    /**
     * Public and non-final, so other code can change it after the static block sets 3.
     */
    public static int defaultStyle;

    static {
        defaultStyle = 3;
    }

    protected CustomToast() {
        super(null);
    }

    /**
     * Returns a plain Toast, not a CustomToast, so all styling lives in the inflated view.
     */
    public static Toast makeCustomToast(final Context context,
                                        final CharSequence text,
                                        final int duration,
                                        final int style,
                                        final boolean showIcon) {
        final Toast result = new Toast(context);

        result.setDuration(duration);
        final LayoutInflater li = LayoutInflater.from(context);

        // Inflated with no parent and not attached, so the view stands alone until setView hands
        // it to the toast.
        final View v = li.inflate(ToastLayoutIds.layoutRes, null, false);

        // The layout must contain all three ids, since each result is used directly.
        final TextView tv = v.findViewById(ToastViewIds.textId);
        final ImageView img = v.findViewById(ToastViewIds.imageId);
        final LinearLayout layout = v.findViewById(ToastViewIds.layoutId);

        tv.setText(text);

        // GONE removes the icon from the layout so the text can use its space. Example: style 4
        // with showIcon false still sets background four and icon four, but the icon is not shown.
        if(showIcon) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        // Each style number picks a background and an icon; unknown styles keep the layout's defaults.
        switch(style) {

            case 1:
                layout.setBackgroundResource(ToastDrawableIds.styleOneBackground);
                img.setImageResource(ToastDrawableIds.styleOneIcon);
                break;

            case 2:
                layout.setBackgroundResource(ToastDrawableIds.styleTwoBackground);
                img.setImageResource(ToastDrawableIds.styleTwoIcon);
                break;

            case 3:
                layout.setBackgroundResource(ToastDrawableIds.styleThreeBackground);
                img.setImageResource(ToastDrawableIds.styleThreeIcon);
                break;
            case 4:
                layout.setBackgroundResource(ToastDrawableIds.styleFourBackground);
                img.setImageResource(ToastDrawableIds.styleFourIcon);
                break;
            case 5:
                layout.setBackgroundResource(ToastDrawableIds.styleFiveBackground);
                img.setImageResource(ToastDrawableIds.styleFiveIcon);
                break;
            case 6:
                layout.setBackgroundResource(ToastDrawableIds.styleSixBackground);
                img.setImageResource(ToastDrawableIds.styleSixIcon);
                break;
            case 7:
                layout.setBackgroundResource(ToastDrawableIds.styleSevenBackground);
                img.setImageResource(ToastDrawableIds.styleSevenIcon);
                break;
            case 8:
                layout.setBackgroundResource(ToastDrawableIds.styleEightBackground);
                img.setImageResource(ToastDrawableIds.styleEightIcon);
                break;
            case 9:
                layout.setBackgroundResource(ToastDrawableIds.styleNineBackground);
                img.setImageResource(ToastDrawableIds.styleNineIcon);
                break;
            case 10:
                layout.setBackgroundResource(ToastDrawableIds.styleTenBackground);
                img.setImageResource(ToastDrawableIds.styleOneIcon);
                break;
            default:
                break;
        }
        // setView makes the toast display this inflated view instead of a default one.
        result.setView(v);
        return result;
    }
}
