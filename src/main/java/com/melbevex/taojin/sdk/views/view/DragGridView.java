package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的GridView：长按一项后拖到另一项上松开，回调onChange(from, to)。
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
	private int mDragPosition = INVALID_POSITION;
	private OnChanageListener onChanageListener;

	public interface OnChanageListener {
		void onChange(int form, int to);
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mDragPosition = position;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to != INVALID_POSITION && to != mDragPosition && onChanageListener != null) {
					onChanageListener.onChange(mDragPosition, to);
				}
				mDragPosition = INVALID_POSITION;
				return true;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				mDragPosition = INVALID_POSITION;
			}
		}
		return super.onTouchEvent(ev);
	}
}
