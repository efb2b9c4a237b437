// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the bar indicator (style BAR_DETERMINATE), a white outline.
// No caller sets a progress, so none is drawn filled and the maximum is not kept.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class BarView extends View implements Determinate {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BarView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setMax(int max) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Helper.dpToPixel(100, getContext()), Helper.dpToPixel(20, getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
