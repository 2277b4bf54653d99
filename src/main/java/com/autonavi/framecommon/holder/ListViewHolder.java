/*
 * Holds items and an item-click listener for a ListView. Apply shows the bound view when an items
 * array is set and hides it otherwise.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class ListViewHolder extends ViewHolder {

	public ListViewHolder(Context context) {
		super(context);
	}
	
	public ListViewHolder(Context context, String name) {
		super(context, name);
	}

	private CharSequence[] mItems;
	private OnItemClickListener mOnItemClickListener;


	public CharSequence[] getItems() {
		return mItems;
	}

	public void setItems(CharSequence[] items) {
		this.mItems = items;
	}

	public OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public void apply() {
		super.apply();

		// The cast assumes setView received a ListView; with no view bound, apply does nothing.
		ListView view = (ListView) getView();
		if (view == null) {
			return;
		}

		// An empty but non-null array still counts as present and makes the view VISIBLE.
		int visibility = View.GONE;
		if (mItems != null) {
			visibility = View.VISIBLE;
		}
		view.setVisibility(visibility);
		
	}

}
