package com.autonavi.minimap.fromto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * 设置起点或终点（由mPoiType决定，0为起点）的选项框：我的位置、收藏夹、我的家、我的公司
 */
public class FromToStartEndPosSet {

	private static final String[] ITEMS = {"我的位置", "收藏夹", "我的家", "我的公司"};

	private final FromToActivity mActivity;

	public FromToStartEndPosSet(FromToActivity activity) {
		mActivity = activity;
	}

	public void show() {
		new AlertDialog.Builder(mActivity).setTitle(isStart() ? "设置起点" : "设置终点")
				.setItems(ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSelected(which);
					}
				}).show();
	}

	private boolean isStart() {
		return mActivity.from_to_data_provider.mPoiType == 0;
	}

	private void onSelected(int which) {
		FromToDataProvider provider = mActivity.from_to_data_provider;
		switch (which) {
		case 0:
			if (isStart()) {
				provider.mFromPOI = null;
				provider.mFromHaveCordinate = false;
				provider.mFromString = MapStatic.myPlace;
			} else {
				provider.mToPOI = null;
				provider.setToHaveCordinate(false);
				provider.mToString = MapStatic.myPlace;
			}
			mActivity.setData();
			break;
		case 1:
			Intent intent = new Intent(mActivity, FavoritesActivity.class);
			intent.putExtra("EventCategory", 66);
			mActivity.startActivityForResult(intent, isStart() ? 2 : 3);
			break;
		default:
			POI poi = which == 2 ? BaseActivity.getMyHome(mActivity) : BaseActivity.getMyCompany(mActivity);
			if (poi == null) {
				Toast.makeText(mActivity, "尚未设置" + ITEMS[which], Toast.LENGTH_SHORT).show();
				return;
			}
			String name = poi.getCustomName();
			if (isStart()) {
				provider.mFromPOI = poi;
				provider.mFromString = name;
				provider.mFromHaveCordinate = true;
			} else {
				provider.mToPOI = poi;
				provider.mToString = name;
				provider.setToHaveCordinate(true);
			}
			mActivity.setData();
			break;
		}
	}
}
