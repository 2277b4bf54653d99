/*
 * A SwipeListView that measures itself tall enough for all of its rows instead of scrolling, so it
 * can be placed inside a scrolling parent.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;

public class WholeSwipeListView extends SwipeListView {

	public WholeSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WholeSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by two keeps the size clear of the two MeasureSpec mode bits. AT_MOST
		// lets the list take the full height of its rows.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
