/*
 * Supplies a string array to a list, showing each item as text with an image that appears only on
 * the selected row, whose text is also drawn in a different color.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class ListWithImageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * -1 means no row is selected, so every row uses the normal color and hides its image.
	 */
	private int mSelectedIndex = -1;
	private String[] mItems;

	public ListWithImageAdapter(Context context, String[] items) {
		mItems = items;
		this.mContext = context;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.mSelectedIndex = selectedIndex;
	}

	public int getCount() {
		// A null array gives an empty list rather than an error.
		return null != mItems ? mItems.length : 0;
	}

	public Object getItem(int position) {
		return null != mItems ? mItems[position] : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A new view is inflated for every call; convertView is not reused.
		view = LayoutInflater.from(mContext).inflate(R.layout.around_search_sort_dialog, null); // 加载布局

		TextView textView = (TextView) view.findViewById(R.id.textView); // 获取布局中各个控件的ID

		ImageView img = (ImageView) view.findViewById(com.valvatec.explain.R.id.image);
		String txt = mItems[position];
		textView.setText(txt); // 给TextView设置值

		// Only the row whose position equals mSelectedIndex is highlighted.
		if (position == mSelectedIndex) {
			textView.setTextColor(mContext.getResources().getColor(R.color.txt_color_blue1));
			img.setVisibility(View.VISIBLE);
		} else {
			textView.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			img.setVisibility(View.GONE);
		}
		return view;
	}

}
