package com.autonavi.jalnovio.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.AppItemComparator;
import com.autonavi.jalnovio.net.msp.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 推荐应用的宫格，每项是 {"name": 名称, "appinfo": AppInfo}。
 */
public class GridAppItemAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<HashMap<String, Object>> mData;
	private int mIconWidth;
	private int mIconHeight;

	/**
	 * @param iconWidth 图标宽度（像素），0 为图片原始大小
	 * @param iconHeight 图标高度（像素），0 为图片原始大小
	 */
	public GridAppItemAdapter(Activity activity, ArrayList<HashMap<String, Object>> data, int iconWidth, int iconHeight) {
		mActivity = activity;
		mData = data;
		mIconWidth = iconWidth;
		mIconHeight = iconHeight;
	}

	/**
	 * 按更新时间从新到旧排序（直接调整传入的列表，点击时按同一列表取项）
	 */
	public void setTimeDesOrder() {
		Collections.sort(mData, Collections.reverseOrder(new AppItemComparator()));
		notifyDataSetChanged();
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
		ImageView icon = (ImageView) convertView.findViewById(R.id.tool_imaege);
		TextView name = (TextView) convertView.findViewById(R.id.toole_text);
		HashMap<String, Object> item = mData.get(position);
		name.setText((String) item.get("name"));
		AppInfo appInfo = (AppInfo) item.get("appinfo");
		Bitmap bitmap = appInfo == null ? null : appInfo.getAppImageBitmap();
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		} else if (appInfo != null && appInfo.getAppImgId() != 0) {
			icon.setImageResource(appInfo.getAppImgId());
		} else {
			icon.setImageDrawable(null);
		}
		if (mIconWidth > 0 && mIconHeight > 0) {
			icon.getLayoutParams().width = mIconWidth;
			icon.getLayoutParams().height = mIconHeight;
		}
		return convertView;
	}
}
