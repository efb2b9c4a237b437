/*
 * Rotating image used as an indeterminate indicator. A Runnable that reposts itself turns the
 * angle by 30 degrees and invalidates, and onDraw rotates the canvas by that angle. The loop
 * starts when the view is attached and stops once detachment clears needToUpdateView.
 */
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
    private float rotateDegrees;
    private int frameTime;

    /**
     * Whether the view is attached to the window
     */
    private boolean needToUpdateView;

    private Runnable updateViewRunnable;

    public SpinView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setImageResource(HudDrawableIds.spinner);

        // 1000 / 12 is integer division and gives 83 ms, so twelve 30-degree steps make one turn
        // in about a second.
        frameTime = 1000 / 12;

        updateViewRunnable = new Runnable() {
            public void run() {
                rotateDegrees += 30;
                // Keeps the angle between 0 and 330, because 330 + 30 gives 360, which wraps to 0.
                rotateDegrees = rotateDegrees < 360 ? rotateDegrees : rotateDegrees - 360;
                invalidate();
                if (needToUpdateView) {
                    SpinView.this.postDelayed(this, frameTime);
                }
            }
        };
    }

    @Override
    public void setAnimationSpeed(float scale) {
        // A scale of 2 gives 83 / 2.0 = 41.5, which truncates to 41 ms and spins twice as fast.
        this.frameTime = (int) (1000 / 12 / scale);
    }

    /**
     * Overrides View methods
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        needToUpdateView = true;
        post(updateViewRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A Runnable that is already posted still runs once, then sees false and does not repost.
        needToUpdateView = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates about the view centre before ImageView draws the image, so the image appears
        // turned.
        canvas.rotate(rotateDegrees, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }
}
