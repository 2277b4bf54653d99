/*
 * Shrinks the text size at draw time when the estimated text width passes 80% of the view width.
 */
package com.melridex.amap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class TitleTextView extends TextView {

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int len = this.getText().length();
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Example: a 40px size at 320 dpi gives 20 per character, so 10 characters estimate 200;
		// at width 200 with 10px paddings, 220 exceeds 160 and the size becomes 140/200*40 = 28px.
		float textSize = this.getTextSize() / (dm.densityDpi / 160.0f);
		float textWidth = len * textSize; // 估计占用宽度
		int width = this.getWidth();
		int leftPadding = this.getPaddingLeft();
		int rightPadding = this.getPaddingRight();
		// 当估算的文本所占长度超过文本标题栏宽度的80%时调整显示的字号
		float availableWidth = 0.8f * width - leftPadding - rightPadding;
		// The availableWidth check also keeps empty text, which has a textWidth of 0, away from
		// the division.
		if (availableWidth > 0 && (leftPadding + textWidth + rightPadding) > (0.8f * width)) {
			float newTextSize = (availableWidth / textWidth)
					* this.getTextSize();
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
		}
		super.onDraw(canvas);
	}

}
