package com.autonavi.minimap;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.autonavi.minimap.layout.StreetViewCityInfo;

import java.util.List;

/**
 * 街景推荐城市的网格，每格显示城市名
 */
public class StreetViewRecommendAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<StreetViewCityInfo> mCitys;

	public StreetViewRecommendAdapter(Context context, List<StreetViewCityInfo> citys) {
		mContext = context;
		mCitys = citys;
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		view.setText(mCitys.get(position).getCity_name());
		return view;
	}
}
