package com.autonavi.jalnovio.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务端推荐应用的宫格，每项是 {"Name": 名称, "Icon": 图标地址, "Url": 下载地址}。
 */
public class AppItemAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<HashMap<String, String>> mData;

	public AppItemAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.tool_box_gride_item, null);
		}
		HashMap<String, String> item = mData.get(position);
		((TextView) convertView.findViewById(R.id.toole_text)).setText(item.get("Name"));
		Glide.with(mActivity).load(item.get("Icon")).into((ImageView) convertView.findViewById(R.id.tool_imaege));
		return convertView;
	}
}
