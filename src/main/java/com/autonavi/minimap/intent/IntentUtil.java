package com.autonavi.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.widget.Toast;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 外部调起地图的Intent的入口：依次交给InternalIntent（geo:、pois:）、MsgSharedIntent（短信分享链接）
 * 和LocationShareIntent（位置分享链接）处理，并提供解析坐标的工具方法
 */
public class IntentUtil {

	private final BaseIntent[] mIntents;

	/** 接受了该Intent的处理者 */
	private BaseIntent mCurrent;

	public IntentUtil(Context context, Intent intent) {
		mIntents = new BaseIntent[] {new InternalIntent(context, intent), new MsgSharedIntent(context, intent),
				new LocationShareIntent(context, intent)};
	}

	public void setMapCallBack(IntentCallMapInterface callback) {
		for (BaseIntent it : mIntents) {
			it.setMapCallBack(callback);
		}
	}

	/**
	 * @return 是否有处理者接受了该Intent
	 */
	public boolean processIntent() {
		for (BaseIntent it : mIntents) {
			if (it.processIntent()) {
				mCurrent = it;
				return true;
			}
		}
		return false;
	}

	/**
	 * 执行接受者挂起的任务；短信分享链接先还原为长链接
	 */
	public void startSuspendTask() {
		if (mCurrent instanceof MsgSharedIntent) {
			((MsgSharedIntent) mCurrent).startAssNetWork();
		} else if (mCurrent != null) {
			mCurrent.startSusPendTask();
		}
	}

	public static void showError(Context context) {
		Toast.makeText(context, "无法识别的地图链接", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 解析“纬度,经度[,名称]”
	 *
	 * @param offset 坐标是否需要加偏
	 * @return 无法解析时为null
	 */
	public static POI parasePOI(String geo, boolean offset) {
		String[] parts = geo.split(",");
		if (parts.length < 2) {
			return null;
		}
		return paraseCmccPOI(parts[0], parts[1], parts.length > 2 ? Uri.decode(parts[2]) : "", offset);
	}

	/**
	 * 由经纬度字符串和名称生成POI
	 *
	 * @param offset 坐标是否需要加偏
	 * @return 坐标无法解析时为null
	 */
	public static POI paraseCmccPOI(String latitude, String longitude, String name, boolean offset) {
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(latitude.trim());
			lon = Double.parseDouble(longitude.trim());
		} catch (RuntimeException e) {
			return null;
		}
		if (offset) {
			double[] p = NaviUtilTools.offsetCoordinat(lon, lat);
			lon = p[0];
			lat = p[1];
		}
		POI poi = new POI();
		poi.setmName(name == null ? "" : name.trim(), true);
		Point point = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
		poi.setPoint(point.x, point.y);
		return poi;
	}

	/**
	 * 从“a=1&b=2”形式的查询串中取值，没有则为null
	 */
	public static String queryStringGetValue(String query, String key) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0 && pair.substring(0, i).equals(key)) {
				return pair.substring(i + 1);
			}
		}
		return null;
	}
}
