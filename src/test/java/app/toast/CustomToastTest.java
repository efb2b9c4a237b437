/*
 * Builds CustomToast toasts on a Robolectric activity and inspects their views through the
 * ToastViewIds ids. It also shows a KProgressHUD dialog and dismisses it.
 */
package app.toast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.sm.bluebrigade.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The styled toast and the progress HUD, the two pieces of UI every screen uses. */
@RunWith(RobolectricTestRunner.class)
public class CustomToastTest {

    @Test
    public void toastShowsTextIconAndStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Toast toast = CustomToast.makeCustomToast(activity, "Saved", Toast.LENGTH_SHORT,
                CustomToast.defaultStyle, true);
        View view = toast.getView();
        assertEquals("Saved", ((TextView) view.findViewById(ToastViewIds.textId)).getText().toString());
        ImageView icon = view.findViewById(ToastViewIds.imageId);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId tells which resource the drawable was loaded from.
        assertEquals(R.drawable.toast_icon_3, shadowOf(icon.getDrawable()).getCreatedFromResId());
        View background = view.findViewById(ToastViewIds.layoutId);
        assertEquals(R.drawable.toast_background_3,
                shadowOf(background.getBackground()).getCreatedFromResId());

        // Style 1 without the icon: the image is expected to be GONE and the background
        // toast_background_1, so the style number selects the background.
        Toast plain = CustomToast.makeCustomToast(activity, "x", Toast.LENGTH_LONG, 1, false);
        View other = plain.getView();
        assertEquals(View.GONE, other.findViewById(ToastViewIds.imageId).getVisibility());
        assertEquals(R.drawable.toast_background_1,
                shadowOf(other.findViewById(ToastViewIds.layoutId).getBackground()).getCreatedFromResId());
        assertEquals(Toast.LENGTH_LONG, plain.getDuration());
    }

    @Test
    public void hudShowsSpinnerAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KProgressHUD hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        // idle runs the pending main-looper work so the dialog state is settled before it is
        // checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(hud.isShowing());
        View content = ShadowDialog.getLatestDialog().findViewById(R.id.progressContainer);
        // The first child of progressContainer is expected to be the spinner ImageView holding a
        // bitmap.
        ImageView spinner = (ImageView) ((android.view.ViewGroup) content).getChildAt(0);
        assertTrue(spinner.getDrawable() instanceof BitmapDrawable);
        hud.dismiss();
        shadowOf(getMainLooper()).idle();
        assertFalse(hud.isShowing());
    }
}
