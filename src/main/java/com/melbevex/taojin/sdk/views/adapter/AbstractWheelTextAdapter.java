package com.melbevex.taojin.sdk.views.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevex.taojin.sdk.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器：每项由itemResource布局生成，文字写入itemTextResource的TextView；
 * 当前项用大字号，其余用小字号。仍在滚轮中的TextView保存在getTestViews中。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int currentIndex;
	private int maxsize;
	private int minsize;
	private ArrayList<View> arrayList = new ArrayList<View>();
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentIndex, int maxsize, int minsize) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = inflater.inflate(itemResourceId, parent, false);
		}
		TextView textView = itemTextResourceId == 0 ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		if (textView != null) {
			if (parent != null && parent.getWindowToken() != null) {
				removeDetachedViews();
			}
			if (!arrayList.contains(textView)) {
				arrayList.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			int current = parent instanceof WheelView ? ((WheelView) parent).getCurrentItem() : currentIndex;
			textView.setTextSize(index == current ? maxsize : minsize);
		}
		return convertView;
	}

	private void removeDetachedViews() {
		for (int i = arrayList.size() - 1; i >= 0; i--) {
			if (arrayList.get(i).getWindowToken() == null) {
				arrayList.remove(i);
			}
		}
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
