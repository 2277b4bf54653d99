package com.autonavi.minimap.fromto;

import android.app.Activity;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.route.walk.WalkRouteRequestLayout;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.model.LatLng;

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
	 * @param type 1公交，2驾车，3步行
	 * @param mode 公交换乘方式
	 */
	public void startPlanSearch(POI from, POI to, int type, int mode) {
		if (from == null || to == null) {
			return;
		}
		switch (type) {
		case TYPE_BUS:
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
			new DriveRouteRequestLayout(mActivity, null).request(from.getmName(), toLatLng(from), to.getmName(),
					toLatLng(to));
			break;
		case TYPE_WALK:
			new WalkRouteRequestLayout(mActivity, null).request(from.getmName(), toLatLng(from), to.getmName(),
					toLatLng(to));
			break;
		default:
			break;
		}
	}

	private static LatLng toLatLng(POI poi) {
		CDPoint p = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), 20);
		return new LatLng(p.y, p.x);
	}
}
