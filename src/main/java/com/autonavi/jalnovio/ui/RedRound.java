/*
 * Draws a red disc centred in the view, with a radius of half its shorter side, and writes the
 * number given to setSize on it in white. The size comes from the last layout, and the text is
 * shifted left by the number of digits so it stays roughly centred.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled red circle with a white number drawn on it.
 */

public class RedRound extends View {
    private Paint paint = new Paint();
    private int windX, windY, size;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //init size
        windX = right - left;
        windY = bottom - top;
    }

    public RedRound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RedRound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedRound(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the float conversion, e.g. a width of 45 gives a centre
        // of 22.
        float centerX = windX / 2;
        float centerY = windY / 2;
        float roundRadius;
        if (windX > windY) {
            roundRadius = windY / 2;
        } else {
            roundRadius = windX / 2;
        }
        // shift the text left according to the number of digits
        float textRelX = centerX - roundRadius / 3.5f + 0.5f;
        if(size>9&&size<100) {
            textRelX = centerX - 2.0f * roundRadius / 3.5f + 0.5f;
        }else if(size>99){
            textRelX = centerX - 3.0f * roundRadius / 3.5f + 0.5f;
        }
        // The text size equals the radius, and the baseline sits radius/2.5 below centre so the
        // digits appear vertically centred.
        float textRelY = roundRadius / 2.5f + centerY + 0.5f;
        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, roundRadius, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(roundRadius);
        canvas.drawText("" + size, textRelX, textRelY, paint);
    }

    public void setSize(int size) {
        this.size = size;
        //call onDraw
        invalidate();
    }
}
