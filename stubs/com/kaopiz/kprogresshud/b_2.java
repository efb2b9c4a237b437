// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the bar indicator (style BAR_DETERMINATE), a white outline.
// No caller sets a progress, so none is drawn filled and the maximum is not kept.
package com.kaopiz.kprogresshud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

class b_2 extends View implements c_2 {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    b_2(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void a(int max) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(d_2.a(100, getContext()), d_2.a(20, getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
