/*
 * Builds the rows of a POI order list from PoiOrderItem values: each row shows the item's image,
 * title and two subtitles. Each row's listen button passes that item's id to the OnListenGuige
 * callback given to the constructor. No row is selectable or clickable itself; only its button
 * reacts.
 */
package com.autonavi.jalnovio.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

import java.util.List;

public class PoiOrderItemAdapter extends ArrayAdapter<PoiOrderItem> {

	/**
	 * Layout inflated for every row; it must contain the poi_order_item_* views and
	 * order_sights_listen.
	 */
	private int mResourceId;
	private OnListenGuige mOnListenGuige;

	public PoiOrderItemAdapter(Context context, int textViewResourceId,
			List<PoiOrderItem> objects, OnListenGuige onlistenguige) {
		super(context, textViewResourceId, objects);
		this.mResourceId = textViewResourceId;
		this.mOnListenGuige = onlistenguige;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// a new row view is always inflated; convertView is not reused
		if (true) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					mResourceId, null);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.poi_order_item_title);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.poi_order_item_image);
			holder.itemSubTitle = (TextView) convertView
			.findViewById(R.id.poi_order_item_subTitle);
			holder.itemSubTitle2 = (TextView) convertView
			.findViewById(R.id.poi_order_item_subTitle2);
			holder.mListenBtn = (ImageButton) convertView.findViewById(R.id.order_sights_listen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final PoiOrderItem item = getItem(position);
		holder.itemImage.setImageResource(item.getImageId());
		holder.itemTitle.setText(item.getTitle());
		holder.itemSubTitle.setText(item.getSubTitle());
		holder.itemSubTitle2.setText(item.getSubTitle2());
		// The listener captures this row's item, so a tap always reports the id of the row the
		// button belongs to.
		holder.onClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoiOrderItemAdapter.this.mOnListenGuige.onListenerGuide(item
						.getId());
			}
		});
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		super.isEnabled(position);
		// Returning false disables every row, so the list gives no row clicks or selection, and
		// the button stays the only active part.
		return false;
	}

	static class ViewHolder {
		ImageView itemImage;
		TextView itemTitle;
		TextView itemSubTitle;
		TextView itemSubTitle2;
		ImageButton mListenBtn;

		public void onClickListener(View.OnClickListener listener) {
			mListenBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Callback for a row's listen button; the argument is PoiOrderItem.getId() of that row.
	 */
	public static abstract interface OnListenGuige {
		public abstract void onListenerGuide(String id);
	}
}
