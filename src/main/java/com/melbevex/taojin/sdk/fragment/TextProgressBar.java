/*
 * ProgressBar that draws its progress as a percentage string centred over the bar. setProgress
 * refreshes the text before passing the value on, and onDraw paints that text with the blue,
 * anti-aliased paint that every constructor creates.
 */
package com.melbevex.taojin.sdk.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	private String text;
	private Paint mPaint;

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public TextProgressBar(Context context) {
		super(context);
		initText();
	}

	// ---------------------------------------------------------------------------------------------------
	/***
	 * 以步骤的比例进行显示
	 * @param current //当前步骤
	 */
	@Override
	public void setProgress(int current) {
		setText(current);
		super.setProgress(current);
	}

	// --------------------------------------------------------------------------------------------------
	/***
	 * 进行作图，中心显示文字
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		// Centres using the text's measured bounds: subtracting the bounds' centre from the view
		// centre puts the text's own centre, not its baseline, in the middle.
		mPaint.getTextBounds(text, 0, text.length(), rect);
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}

	// --------------------------------------------------------------------------------------------------
	/***
	 * 初始化画笔，并设置文字大小，颜色等
	 */
	private void initText() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setColor(Color.BLUE);
		// Size 25 is in pixels, so the text does not scale with screen density.
		this.mPaint.setTextSize(25);
	}

	// --------------------------------------------------------------------------------------------------
	/***
	 * 设置百分比，按照当期步骤和总步骤的比率计算
	 */
	private void setText(int current) {
		// Truncates rather than rounds: current 3 of max 7 gives 0.428…, which shows as 42%.
		int i = (int) ((current * 1.0f / getMax()) * 100);
		this.text = String.valueOf(i) + "%";
	}
}
