/*
 * Defines what a wheel-style picker needs from its data: the item count, a view for each index, a
 * view for empty slots, and registration of observers for data changes.
 */
package com.melbevex.taojin.sdk.views.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	View getItem(int i, View view, ViewGroup viewGroup);
	
	int getItemsCount();
	
	View getEmptyItem(View view, ViewGroup viewGroup);
	
	void registerDataSetObserver(DataSetObserver dataSetObserver);
	
	void unregisterDataSetObserver(DataSetObserver dataSetObserver);
}
