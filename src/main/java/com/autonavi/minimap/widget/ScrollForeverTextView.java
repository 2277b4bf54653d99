package com.autonavi.minimap.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字过长时一直滚动显示（跑马灯）的TextView
 */
public class ScrollForeverTextView extends TextView {

	public ScrollForeverTextView(Context context) {
		super(context);
		init();
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 总是视为有焦点，使跑马灯一直滚动
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
