package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 景点热度环形图：灰色底环上按百分比画出热度弧，中间写百分数。
 */
public class HotChartView extends View {
    private static final int DEFAULT_SIZE = 120;
    private static final float STROKE_WIDTH = 10f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mProgress = 0;

    public HotChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(STROKE_WIDTH);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28f);
        mTextPaint.setColor(0xFFFF6600);
    }

    /**
     * @param progress 热度百分比，0 到 100
     */
    public void setCurrentProgress(double progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DEFAULT_SIZE, widthMeasureSpec), resolveSize(DEFAULT_SIZE, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - STROKE_WIDTH;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        mRingPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(0xFFFF6600);
        canvas.drawArc(mOval, -90, (float) (mProgress * 3.6), false, mRingPaint);
        float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText((int) Math.round(mProgress) + "%", getWidth() / 2f, textY, mTextPaint);
    }
}
