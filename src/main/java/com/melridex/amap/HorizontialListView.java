package com.melridex.amap;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right (the floor switcher in portrait). Drags scroll it sideways; a tap
 * clicks the item under the finger.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mSelection = INVALID_POSITION;
	private int mScrollX = 0;
	private int mContentWidth = 0;
	private float mDownX, mLastX;
	private boolean mDragging = false;
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return mSelection == INVALID_POSITION ? null : getChildAt(mSelection);
	}

	/**
	 * Remembers the position and scrolls so that its item is in view.
	 */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		requestLayout();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				if (child != null) {
					addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
				}
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		int selectedLeft = -1, selectedRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == mSelection) {
				selectedLeft = x;
				selectedRight = x + child.getMeasuredWidth();
			}
			x += child.getMeasuredWidth();
		}
		mContentWidth = x;
		if (selectedLeft >= 0) {
			if (selectedLeft < mScrollX) {
				mScrollX = selectedLeft;
			} else if (selectedRight > mScrollX + getWidth()) {
				mScrollX = selectedRight - getWidth();
			}
		}
		mScrollX = Math.max(0, Math.min(mScrollX, mContentWidth - getWidth()));
		x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = event.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mScrollX += (int) (mLastX - event.getX());
				mLastX = event.getX();
				mSelection = INVALID_POSITION;
				requestLayout();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
