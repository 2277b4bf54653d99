package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 单行流式布局：子项从左到右排列，放不下的子项不显示。
 */
public class SingleRowFlowLayout extends ViewGroup {
	private static final int SPACING = 10;

	public SingleRowFlowLayout(Context context) {
		super(context);
	}

	public SingleRowFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 每个字符串一个文字标签
	 */
	public void setTextContent(String[] texts) {
		removeAllViews();
		if (texts == null) {
			return;
		}
		for (String text : texts) {
			TextView tv = new TextView(getContext());
			tv.setSingleLine(true);
			tv.setText(text);
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int used = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth() + (used > 0 ? SPACING : 0);
			if (!unbounded && used + w > maxWidth) {
				break;
			}
			used += w;
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(used + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int right = r - l - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (x + w > right) {
				// 这一项及之后的都放不下
				x = right + 1;
				child.layout(0, 0, 0, 0);
				continue;
			}
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w + SPACING;
		}
	}
}
