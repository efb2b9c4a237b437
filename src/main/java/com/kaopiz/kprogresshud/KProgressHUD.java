package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Builder for a progress HUD. Setters return this so calls can be chained. Dim, background color
 * and corner radius are read only in the dialog's onCreate, so they must be set before the first
 * show().
 */
public class KProgressHUD {

    /**
     * Value handed to indicator views of type Determinate
     */
    private int g;

    /**
     * Transparency of the dim layer
     */
    private float b_4;

    /**
     * Background Color of the HUD
     */
    private int c;

    /**
     * Animation speed of the indicator view
     */
    private int f;

    /**
     * The corner radius of the HUD
     */
    private float d;

    /**
     * The context
     */
    private Context e;

    /**
     * The dialog
     */
    private c_2 a;

    /**
     * Delay time, in milliseconds, before the dialog is shown
     */
    private int h;

    /**
     * Handler used to postpone the dialog's launch.
     * null if dialog is displayed immediately.
     */
    private Handler i;

    /**
     * If this flag is on, the dialog should be hidden/dismissed from view
     */
    private boolean j;

    /**
     * Static shortcut for the constructor, for chained setup from a Context.
     */
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    /**
     * Builds the dialog right away, so the label and indicator setters can store values before
     * anything is shown.
     */
    public KProgressHUD(Context context) {
        this.e = context;
        a = new c_2(context);
        b_4 = 0.0f;
        c = context.getResources().getColor(HudColorIds.defaultColor);
        // Speed 1 keeps the indicator's default frame timing.
        f = 1;
        d = 10;
        // A delay of 0 makes show() show the dialog immediately, without a Handler.
        h = 0;
        j = false;
        // Runs last because it needs both e and a to be assigned.
        setStyle(Style.SPIN_INDETERMINATE);
    }

    /**
     * Only dismiss if currently showing, otherwise, handle gracefully in case we need to show() later.
     */
    public void dismiss() {
        // Set before anything else so that a delayed show still pending in the Handler returns
        // without showing.
        j = true;
        if (e != null) {
            if (a != null && a.isShowing()) {
                a.dismiss();
            }
        }
        // Dropping the pending show and nulling i makes repeated calls harmless.
        if (i != null) {
            // We need to gracefully handle further calls to dismiss() after this
            // By cleaning up the variable to be null
            i.removeCallbacksAndMessages(null);
            i = null;
        }
    }

    /* Determine if dialog is showing */
    public boolean isShowing() {
        return a != null && a.isShowing();
    }

    /**
     * Specify whether this dialog can be canceled with the 'BACK' button.
     *
     * @param isCancellable Work as the method with the same name of Dialog.
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        a.setCancelable(isCancellable);
        // Any cancel listener set on the dialog earlier is cleared.
        a.setOnCancelListener(null);
        return this;
    }

    /**
     * The amount of dim from 0.0 - 1.0. 0.0f is for no dimming.
     *
     * @param dimAmount a float value from 0 - 1
     */
    public KProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0..1, and NaN, are ignored and the previous amount is kept.
        if (dimAmount >= 0 && dimAmount <= 1) {
            this.b_4 = dimAmount;
        }
        return this;
    }

    /**
     * Set the main label of the HUD
     *
     * @param label the text for the label
     */
    public KProgressHUD setLabel(String label) {
        a.d(label);
        return this;
    }

    /**
     * @param style The enumeration defining the style of initial view
     */
    public KProgressHUD setStyle(Style style) {
        View indicatorView;
        // A null style throws NullPointerException here. The default branch passes null, which the
        // dialog ignores, so the current indicator stays.
        switch (style) {
            case SPIN_INDETERMINATE:
                indicatorView = new SpinView(e);
                break;
            case PIE_DETERMINATE:
                indicatorView = new PieView(e);
                break;
            case ANNULAR_DETERMINATE:
                indicatorView = new AnnularView(e);
                break;
            case BAR_DETERMINATE:
                indicatorView = new BarView(e);
                break;
            default:
                indicatorView = null;
        }
        a.f(indicatorView);
        return this;
    }

    /**
     * Set the color of the background.
     *
     * @param color the background color of the HUD
     */
    @Deprecated
    public KProgressHUD setBackgroundColor(int color) {
        // Has no effect once the dialog has been created, because b() copies it only at that time.
        this.c = color;
        return this;
    }

    /**
     * Display the HUD
     */
    public KProgressHUD show() {
        // Does nothing while already showing. Clearing j lets a show follow an earlier dismiss.
        if (!isShowing()) {
            j = false;
            if (h == 0) {
                a.show();
            } else {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread.
                i = new Handler();
                i.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again at run time because dismiss() may have been called after this
                        // was posted.
                        if ((a == null) || (j)) {
                            return;
                        }
                        a.show();
                    }
                }, h);
            }
        }
        return this;
    }

    //-----------------------------------------------------------------------------------
    // PRIVATE HELPER CLASS
    // The dialog
    //-----------------------------------------------------------------------------------
    private class c_2 extends Dialog {
        private View f;

        private TextView g;

        private TextView h;

        private FrameLayout k;

        private int o = Color.WHITE;
        private String i;

        private int p = Color.WHITE;
        private String j;

        private int m;
        private int n;

        private BackgroundLayout l;

        private Determinate d;
        private Indeterminate e;

        public c_2(Context context) {
            super(context);
        }

        /**
         * A null view is ignored. The indicator is added at its own size.
         */
        private void a(View indicatorView) {
            if (indicatorView == null) {
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            k.addView(indicatorView, params);
        }

        /**
         * Must run after setContentView, because it looks up the views of the layout. A custom
         * size is applied only when m is nonzero.
         */
        private void b() {
            // for background view
            l = findViewById(HudViewIds.background);
            l.setBaseColor(KProgressHUD.this.c);
            l.setCornerRadius(KProgressHUD.this.d);
            if (m != 0) {
                g();
            }

            // for indicator view
            k = findViewById(HudViewIds.progressContainer);
            a(f);
            // d and e are set only when the indicator implements those types.
            if (d != null) {
                d.setMax(KProgressHUD.this.g);
            }
            if (e != null) {
                e.setAnimationSpeed(KProgressHUD.this.f);
            }

            // for label view
            g = findViewById(HudViewIds.label);
            // Applies the label and detail texts stored before the views existed.
            e(i, o);

            // for detail view
            h = findViewById(HudViewIds.detailsLabel);
            c(j, p);
        }

        private void g() {
            ViewGroup.LayoutParams params = l.getLayoutParams();
            params.width = Helper.dpToPixel(m, getContext());
            params.height = Helper.dpToPixel(n, getContext());
            l.setLayoutParams(params);
        }

        /**
         * A null text hides the detail view. Before onCreate, h is null, so the values are only
         * stored.
         */
        public void c(String text, int color) {
            this.j = text;
            this.p = color;
            if (h != null) {
                if (text != null) {
                    h.setText(text);
                    h.setTextColor(color);
                    h.setVisibility(View.VISIBLE);
                } else {
                    h.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Keeps the current label color o.
         */
        public void d(String text) {
            this.i = text;
            if (g != null) {
                if (text != null) {
                    g.setText(text);
                    g.setVisibility(View.VISIBLE);
                } else {
                    g.setVisibility(View.GONE);
                }
            }
        }

        public void e(String labelText, int labelColor) {
            this.i = labelText;
            this.o = labelColor;
            if (g != null) {
                if (labelText != null) {
                    g.setText(labelText);
                    g.setTextColor(labelColor);
                    g.setVisibility(View.VISIBLE);
                } else {
                    g.setVisibility(View.GONE);
                }
            }
        }

        /**
         * When showing, the indicator is swapped at once. Otherwise b() adds it when the dialog is
         * created.
         */
        public void f(View indicatorView) {
            if (indicatorView == null) {
                return;
            }
            if (indicatorView instanceof Determinate) {
                d = (Determinate) indicatorView;
            }
            if (indicatorView instanceof Indeterminate) {
                e = (Indeterminate) indicatorView;
            }
            this.f = indicatorView;

            if (isShowing()) {
                k.removeAllViews();
                a(indicatorView);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView. Requesting a window feature after content is added
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(HudLayoutIds.layoutRes);

            Window window = getWindow();
            // A transparent window leaves only the layout's own background visible.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Read once here, so setDimAmount() calls after the first show change nothing.
            lp.dimAmount = KProgressHUD.this.b_4;
            lp.gravity = Gravity.CENTER;

            window.setAttributes(lp);
            // Touches outside never cancel the HUD. BACK is governed by setCancellable().
            setCanceledOnTouchOutside(false);
            b();
        }
    }
}
