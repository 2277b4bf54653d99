/*
 * Builds the rows of a start/end point picker list, one row per string. getView maps each position
 * to a slot number. When the first string is not a fixed escaped label, every slot shifts up by
 * one, so the first row becomes slot 1. Slots 0 to 4 get fixed icons, slots 3 and 4 also show the
 * saved home or company POI name when BaseActivity returns one, and every higher slot uses the
 * history icon.
 */
package com.autonavi.minimap.fromto;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FromtolistAdapter extends BaseAdapter {

	/**
	 * Never null after construction, because a null argument becomes an empty list; otherwise the
	 * caller's list is held by reference.
	 */
	private ArrayList<String> m_listItems = null;
	private Context mContext = null;

	public FromtolistAdapter(Context context, ArrayList<String> listitems) {
		mContext = context;
		if (listitems == null) {
			m_listItems = new ArrayList<String>();
		} else {
			m_listItems = listitems;
		}

	}

	public int getCount() {
		return m_listItems.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the string at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fromtolistitem, null);

		TextView searchName = (TextView) view.findViewById(R.id.text_center);
		View right = view.findViewById(R.id.img_right);
		// 获得第一个item的值， 判断是我的位置还是地图选点
		String firstString = m_listItems.get(0);

		// Reading get(0) above requires a non-empty list.
		String resStr = m_listItems.get(position);
		searchName.setText(resStr);
		int a = 0;
		// 第一项不是我的位置时，序号后移一位
		if (!"\u6211\u7684\u4f4d\u7f6e".equals(firstString)) {
			// Example: if the first string differs from the label, position 0 becomes slot 1
			// (star) and position 2 becomes slot 3 (home).
			a = position + 1;
		} else {
			a = position;
		}
		// 只有收藏和地图选点显示右侧小图标
		if (1 != a && a != 2) {
			// The right arrow stays only for slots 1 and 2.
			right.setVisibility(View.GONE);
		}

		ImageView searchIcon = (ImageView) view.findViewById(R.id.img_left);
		switch (a) {
		case 0:
			// Only slot 0, which exists when the first string is the label, hides topview.
			view.findViewById(R.id.topview).setVisibility(View.GONE);
			searchIcon.setImageResource(R.drawable.ui_icon_mypos);
			break;
		case 1:
			searchIcon.setImageResource(R.drawable.ui_icon_star);
			break;
		case 2:

			searchIcon.setImageResource(R.drawable.ui_icon_choosepoint);
			break;
		case 3:
			searchIcon.setImageResource(R.drawable.ui_icon_home);
			// 我的家中呈现名称
			POI poi = BaseActivity.getMyHome(mContext);
			// With a saved home, the row shows a fixed name and puts the POI's custom name in
			// txt_right; without one, the list string stays and gets the default typeface.
			if (poi != null) {
				searchName.setText("我的家");
				searchName.setTypeface(Typeface.DEFAULT);
				right = view.findViewById(R.id.img_right);
				right.setVisibility(View.GONE);
				TextView rightText = (TextView) view
						.findViewById(R.id.txt_right);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(poi.getCustomName());
			}else{
				if (resStr.equals("点击设置家的地址")) {
					searchName.setTypeface(Typeface.DEFAULT);
				}
				else{
					searchName.setTypeface(Typeface.DEFAULT);
				}
			}
			break;
		case 4:
			searchIcon.setImageResource(R.drawable.ui_icon_company);
			// 我的公司中呈现名称
			POI poi1 = BaseActivity.getMyCompany(mContext);
			// Same handling as slot 3, using the saved company POI.
			if (poi1 != null) {
				right = view.findViewById(R.id.img_right);
				right.setVisibility(View.GONE);
				searchName.setText("我的公司");
				searchName.setTypeface(Typeface.DEFAULT);
				TextView rightText = (TextView) view
						.findViewById(R.id.txt_right);
				rightText.setText(poi1.getCustomName());
				rightText.setVisibility(View.VISIBLE);
			} else{
				if (resStr.equals("点击设置公司的地址")) {
					searchName.setTypeface(Typeface.DEFAULT);
				}
				else{
					searchName.setTypeface(Typeface.DEFAULT);
				}
			}
			break;
		default:
			// Slots 5 and above keep the arrow hidden and use the history icon.
			searchIcon.setImageResource(R.drawable.search_icon_his);

			break;
		}

		return view;
	}
}
