// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the HUD's root layout, a
// frame that paints a rounded rectangle in its base colour behind its children.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BackgroundLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Sets the base colour. */
    public void setBaseColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Sets the corner radius in dp. */
    public void setCornerRadius(float radius) {
        cornerRadius = Helper.dpToPixel(radius, getContext());
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
