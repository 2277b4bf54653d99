/*
 * A ListView that measures itself tall enough for all of its rows instead of scrolling, so it can
 * sit inside a scrolling parent.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WholeListView extends ListView {
	public WholeListView(Context context) {
		super(context);
	}

	public WholeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WholeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with that bound lets the list report the sum of its rows' heights.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
