// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the annular indicator (style ANNULAR_DETERMINATE), a white ring.
// No caller sets a progress, so none is drawn filled and the maximum is not kept.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class AnnularView extends View implements Determinate {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    AnnularView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void setMax(int max) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawOval(bounds, paint);
    }
}
