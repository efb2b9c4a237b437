package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

/**
 * The indeterminate spinner indicator
 */
class SpinView extends ImageView implements Indeterminate {

    /**
     * Animation data
     */
    private float d;
    private int e;

    /**
     * Whether the view is attached to the window
     */
    private boolean f;

    private Runnable g;

    public SpinView(Context context) {
        super(context);
        g();
    }

    private void g() {
        setImageResource(HudDrawableIds.spinner);

        // 1000 / 12 = 83 ms per frame in integer math. At 30° a step, a full turn takes 12 frames,
        // about one second.
        e = 1000 / 12;

        g = new Runnable() {
            public void run() {
                d += 30;
                // Keeps the angle in [0, 360).
                d = d < 360 ? d : d - 360;
                invalidate();
                // The loop stops once the view is detached. onAttachedToWindow starts it again.
                if (f) {
                    SpinView.this.postDelayed(this, e);
                }
            }
        };
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // Example: scale 2 gives 83 / 2 = 41.5, stored as 41 ms, so the spinner turns twice as
        // fast.
        this.e = (int) (1000 / 12 / scale);
    }

    /**
     * Overrides View methods
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        f = true;
        post(g);
    }

    @Override
    protected void onDetachedFromWindow() {
        f = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates about the view's centre before the image is drawn.
        canvas.rotate(d, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
