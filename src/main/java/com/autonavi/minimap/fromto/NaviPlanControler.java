package com.autonavi.minimap.fromto;

import android.app.Activity;
import android.content.Intent;

import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.TransferActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;

/**
 * 起终点之间的路线规划：公交、驾车、步行；并记录导航目的地历史
 */
public class NaviPlanControler {

	/** 规划类型：公交 */
	private static final int TYPE_BUS = 1;
	/** 规划类型：驾车 */
	private static final int TYPE_DRIVE = 2;
	/** 规划类型：步行 */
	private static final int TYPE_WALK = 3;

	private final Activity mActivity;

	private BusRouteModule mBusRouteModule;

	public NaviPlanControler(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 把目的地存入导航历史（同一地点只留一条）
	 */
	public static void saveEndPoi(POI poi) {
		if (poi != null && MapStatic.app != null) {
			DataBaseCookiHelper.getHistoryInstance(MapStatic.app).save(poi);
		}
	}

	/**
	 * 主地图上在路线规划页按所选方式规划并显示；其他页面的公交由FromtoBusHandler打开公交方案页，
	 * 驾车、步行则如第三方NAVFT调起一样打开地图页的路线规划
	 *
	 * @param type 1公交，2驾车，3步行
	 * @param mode 公交换乘方式
	 */
	public void startPlanSearch(POI from, POI to, int type, int mode) {
		if (from == null || to == null) {
			return;
		}
		switch (type) {
		case TYPE_BUS:
			if (mActivity instanceof MapActivity) {
				showRoutePage(from, to, 1);
				break;
			}
			if (mBusRouteModule != null) {
				mBusRouteModule.cancelNetwork();
			}
			MapStatic.fromPt = from.getPoint();
			MapStatic.toPt = to.getPoint();
			MapStatic.method = mode;
			MapStatic.fromName = from.getmName();
			MapStatic.toName = to.getmName();
			BaseActivity.mapStatic.setFromPoint(from);
			BaseActivity.mapStatic.setToPoint(to);
			mBusRouteModule = new BusRouteModule(mActivity, from.getPoint(), to.getPoint(), mode);
			FromtoBusHandler handler = new FromtoBusHandler((BaseActivity) mActivity);
			handler.setNetWorkModule(mBusRouteModule);
			mBusRouteModule.setHandler(handler);
			mBusRouteModule.startQuestTask();
			break;
		case TYPE_DRIVE:
			showRoutePage(from, to, 0);
			break;
		case TYPE_WALK:
			showRoutePage(from, to, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * @param page 路线规划页的方式：0驾车，1公交，2步行
	 */
	private void showRoutePage(POI from, POI to, int page) {
		RoutePlanManageFragment.ROUTEPLAN_SELECTIONTYPE = page;
		if (mActivity instanceof MapActivity) {
			((MapActivity) mActivity).goFragment(RoutePlanManageFragment.newInstance(from, to),
					RoutePlanManageFragment.TAG_FRAGMENT, RoutePlanManageFragment.TAG_FRAGMENT);
			return;
		}
		CDPoint f = VirtualEarthProjection.PixelsToLatLong(from.getX(), from.getY(), 20);
		CDPoint t = VirtualEarthProjection.PixelsToLatLong(to.getX(), to.getY(), 20);
		Intent intent = new Intent(mActivity, MapPageActivity.class);
		intent.setAction(TransferActivity.INTENT_ACTION_NAVFT);
		intent.putExtra(TransferActivity.KEY_FLATITUTDE, String.valueOf(f.y));
		intent.putExtra(TransferActivity.KEY_FLONGTITUDE, String.valueOf(f.x));
		intent.putExtra(TransferActivity.KEY_FLABEL, from.getmName());
		intent.putExtra(TransferActivity.KEY_LATITUTDE, String.valueOf(t.y));
		intent.putExtra(TransferActivity.KEY_LONGTITUDE, String.valueOf(t.x));
		intent.putExtra(TransferActivity.KEY_LABEL, to.getmName());
		mActivity.startActivity(intent);
	}
}
