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
    private int maxProgress;

    /**
     * Transparency of the dim layer
     */
    private float dimAmount;

    /**
     * Background Color of the HUD
     */
    private int backgroundColor;

    /**
     * Animation speed of the indicator view
     */
    private int animateSpeed;

    /**
     * The corner radius of the HUD
     */
    private float cornerRadius;

    /**
     * The context
     */
    private Context context;

    /**
     * The dialog
     */
    private HudDialog dialog;

    /**
     * Delay time, in milliseconds, before the dialog is shown
     */
    private int delayMs;

    /**
     * Handler used to postpone the dialog's launch.
     * null if dialog is displayed immediately.
     */
    private Handler handler;

    /**
     * If this flag is on, the dialog should be hidden/dismissed from view
     */
    private boolean finished;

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
        this.context = context;
        dialog = new HudDialog(context);
        dimAmount = 0.0f;
        backgroundColor = context.getResources().getColor(HudColorIds.defaultColor);
        // Speed 1 keeps the indicator's default frame timing.
        animateSpeed = 1;
        cornerRadius = 10;
        // A delay of 0 makes show() show the dialog immediately, without a Handler.
        delayMs = 0;
        finished = false;
        // Runs last because it needs both context and dialog to be assigned.
        setStyle(Style.SPIN_INDETERMINATE);
    }

    /**
     * Only dismiss if currently showing, otherwise, handle gracefully in case we need to show() later.
     */
    public void dismiss() {
        // Set before anything else so that a delayed show still pending in the Handler returns
        // without showing.
        finished = true;
        if (context != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Dropping the pending show and nulling handler makes repeated calls harmless.
        if (handler != null) {
            // We need to gracefully handle further calls to dismiss() after this
            // By cleaning up the variable to be null
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /* Determine if dialog is showing */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Specify whether this dialog can be canceled with the 'BACK' button.
     *
     * @param isCancellable Work as the method with the same name of Dialog.
     */
    public KProgressHUD setCancellable(boolean isCancellable) {
        dialog.setCancelable(isCancellable);
        // Any cancel listener set on the dialog earlier is cleared.
        dialog.setOnCancelListener(null);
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
            this.dimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Set the main label of the HUD
     *
     * @param label the text for the label
     */
    public KProgressHUD setLabel(String label) {
        dialog.setLabel(label);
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
                indicatorView = new SpinView(context);
                break;
            case PIE_DETERMINATE:
                indicatorView = new PieView(context);
                break;
            case ANNULAR_DETERMINATE:
                indicatorView = new AnnularView(context);
                break;
            case BAR_DETERMINATE:
                indicatorView = new BarView(context);
                break;
            default:
                indicatorView = null;
        }
        dialog.setView(indicatorView);
        return this;
    }

    /**
     * Set the color of the background.
     *
     * @param color the background color of the HUD
     */
    @Deprecated
    public KProgressHUD setBackgroundColor(int color) {
        // Has no effect once the dialog has been created, because initViews() copies it only at that time.
        this.backgroundColor = color;
        return this;
    }

    /**
     * Display the HUD
     */
    public KProgressHUD show() {
        // Does nothing while already showing. Clearing finished lets a show follow an earlier dismiss.
        if (!isShowing()) {
            finished = false;
            if (delayMs == 0) {
                dialog.show();
            } else {
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // that has one, normally the main thread.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again at run time because dismiss() may have been called after this
                        // was posted.
                        if ((dialog == null) || (finished)) {
                            return;
                        }
                        dialog.show();
                    }
                }, delayMs);
            }
        }
        return this;
    }

    //-----------------------------------------------------------------------------------
    // PRIVATE HELPER CLASS
    // The dialog
    //-----------------------------------------------------------------------------------
    private class HudDialog extends Dialog {
        private View indicator;

        private TextView labelView;

        private TextView detailsView;

        private FrameLayout container;

        private int labelColor = Color.WHITE;
        private String label;

        private int detailColor = Color.WHITE;
        private String details;

        private int width;
        private int height;

        private BackgroundLayout background;

        private Determinate determinate;
        private Indeterminate indeterminate;

        public HudDialog(Context context) {
            super(context);
        }

        /**
         * A null view is ignored. The indicator is added at its own size.
         */
        private void addIndicator(View indicatorView) {
            if (indicatorView == null) {
                return;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(indicatorView, params);
        }

        /**
         * Must run after setContentView, because it looks up the views of the layout. A custom
         * size is applied only when width is nonzero.
         */
        private void initViews() {
            // for background view
            background = findViewById(HudViewIds.background);
            background.setBaseColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            if (width != 0) {
                resizeBackground();
            }

            // for indicator view
            container = findViewById(HudViewIds.progressContainer);
            addIndicator(indicator);
            // determinate and indeterminate are set only when the indicator implements those types.
            if (determinate != null) {
                determinate.setMax(maxProgress);
            }
            if (indeterminate != null) {
                indeterminate.setAnimationSpeed(animateSpeed);
            }

            // for label view
            labelView = findViewById(HudViewIds.label);
            // Applies the label and detail texts stored before the views existed.
            setLabel(label, labelColor);

            // for detail view
            detailsView = findViewById(HudViewIds.detailsLabel);
            setDetailsLabel(details, detailColor);
        }

        private void resizeBackground() {
            ViewGroup.LayoutParams params = background.getLayoutParams();
            params.width = Helper.dpToPixel(width, getContext());
            params.height = Helper.dpToPixel(height, getContext());
            background.setLayoutParams(params);
        }

        /**
         * A null text hides the detail view. Before onCreate, detailsView is null, so the values are only
         * stored.
         */
        public void setDetailsLabel(String text, int color) {
            this.details = text;
            this.detailColor = color;
            if (detailsView != null) {
                if (text != null) {
                    detailsView.setText(text);
                    detailsView.setTextColor(color);
                    detailsView.setVisibility(View.VISIBLE);
                } else {
                    detailsView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Keeps the current label color labelColor.
         */
        public void setLabel(String text) {
            this.label = text;
            if (labelView != null) {
                if (text != null) {
                    labelView.setText(text);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        public void setLabel(String labelText, int labelColor) {
            this.label = labelText;
            this.labelColor = labelColor;
            if (labelView != null) {
                if (labelText != null) {
                    labelView.setText(labelText);
                    labelView.setTextColor(labelColor);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * When showing, the indicator is swapped at once. Otherwise initViews() adds it when the dialog is
         * created.
         */
        public void setView(View indicatorView) {
            if (indicatorView == null) {
                return;
            }
            if (indicatorView instanceof Determinate) {
                determinate = (Determinate) indicatorView;
            }
            if (indicatorView instanceof Indeterminate) {
                indeterminate = (Indeterminate) indicatorView;
            }
            this.indicator = indicatorView;

            if (isShowing()) {
                container.removeAllViews();
                addIndicator(indicatorView);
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
            lp.dimAmount = dimAmount;
            lp.gravity = Gravity.CENTER;

            window.setAttributes(lp);
            // Touches outside never cancel the HUD. BACK is governed by setCancellable().
            setCanceledOnTouchOutside(false);
            initViews();
        }
    }
}
