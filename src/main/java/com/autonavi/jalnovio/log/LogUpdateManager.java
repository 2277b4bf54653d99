/*
 * Builds small JSON payloads about user actions, such as route calculations, bus searches, map
 * downloads and clicks, and passes each one to its own requester class, built with the stored
 * Context. Most builders start from getJSONObjectInstance, which seeds httpResCode, count and
 * time. sendBusByKeyWords starts from an empty object, and the four click-log methods forward the
 * caller's string unchanged. Every listener callback is empty, so results and errors never reach
 * the caller, and each method returns nothing. Exceptions raised inside a method's try block are
 * printed and swallowed, and no state other than the Context is kept between calls.
 */
package com.autonavi.jalnovio.log;

import android.content.Context;

import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp.ApListener;
import com.autonavi.jalnovio.net.ap.requester.logupload.AssistantLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.BusClickLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.BusRouteCalcRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.BusSearchByKeyWordsRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.DriveNaviRouteLogRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.DriveRouteLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.OffLineMapListLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.OffLineMapPackageLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.OnlineMapLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.RealTimeParkLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.SatelliteMapLogUploadRequester;
import com.autonavi.jalnovio.net.ap.requester.logupload.ScenicAreaLogUploadRequester;
import com.autonavi.cmccmap.net.ap.requester.logupload.TmcQueryLogUploadRequester;
import com.autonavi.cmccmap.net.ap.requester.logupload.WalkRouteLogRequester;
import com.autonavi.jalnovio.net.msp.Base64Util;
import com.autonavi.minimap.data.POI;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUpdateManager {

	/**
	 * Seed values for httpResCode in getJSONObjectInstance: REQUEST_MODE_MAP_DOWN (1) is passed
	 * only by sendOfflineMapListDownload, and every other seeded payload gets REQUEST_MODE_DO4
	 * (0).
	 */
	private static final int REQUEST_MODE_DO4 = 0;
	private static final int REQUEST_MODE_MAP_DOWN = 1;

	/** 游览消费 */
	public static final String SOURCE_TRAVEL = "0";

	/** 热词 */
	public static final String SOURCE_HOTWORDS = "1";

	/** 路线规划 */
	public static final String SOURCE_ROUTEPLAN = "3";

	/** 快捷方式 */
	public static final String SOURCE_SHORTCUTMETHOD = "2";

	/** 本地地图 */
	public static final String SOURCE_LOCAL = "4";

	/** 图层 */
	public static final String SOURCE_LAYER = "5";

	/**
	 * Set once by the constructor and handed to every requester; nothing here checks it for null.
	 */
	private Context mContext;

	public LogUpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 发送驾车路线规划log
	 * @param sessionLogId 会话ID
	 * @param type	 0.导航（因为要区分有没有回路），1.直接到达  2.路径规划  3.模拟导航   4.沿途搜索 5.返回路线信息    9.未知类型
	 * @param startpoint 起始点的经纬度
	 * @param endpoint	终点的经纬度
	 */
	public void sendNaviRouteCalc(int sessionLogId, int type,
			NaviLatLng startpoint, NaviLatLng endpoint) {
		// Starts from the seeded object, so the payload also carries httpResCode 0, count 0 and
		// time 0.
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			// Type 0 is sent as 9 and any other value is sent as given: 0 gives 9 and 2 gives 2,
			// but a caller's 9 also gives 9, so the receiver cannot tell 0 and 9 apart.
			json.put("type", (type == 0) ? 9 : type);
			// Each coordinate becomes its decimal text, then that text's bytes, then the output of
			// Base64Util.encode; a longitude of 116.4 turns into the text 116.4 before encoding. A
			// null start or end point throws NullPointerException here, which is caught below, and
			// nothing is sent.
			json.put(
					"startpointX",
					Base64Util
							.encode(String.valueOf(startpoint.getLongitude())
									.getBytes()));
			json.put("startpointY", Base64Util.encode(String.valueOf(
					startpoint.getLatitude()).getBytes()));
			json.put("endpointX",
					Base64Util.encode(String.valueOf(endpoint.getLongitude())
							.getBytes()));
			json.put("endpointY",
					Base64Util.encode(String.valueOf(endpoint.getLatitude())
							.getBytes()));

			// The requester receives the JSON as finished text, so later changes to json would not
			// reach it. The listener ignores every callback, so a failed upload leaves no trace
			// here.
			DriveNaviRouteLogRequester requester = new DriveNaviRouteLogRequester(
					mContext, json.toString());
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Catches runtime failures such as a null point, so a failure inside this block does
			// not reach the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 发送驾车路线规划log
	 * @param sessionLogId 会话ID
	 * @param type 0.导航（因为要区分有没有回路），1.直接到达  2.路径规划   3.模拟导航
	 * @param start 起点
	 * @param end 终点
	 * @param routeLength 路线长度
	 * @param routeTime 花费时间
	 */
	public void sendDriveRouteCalc(int sessionLogId,
			int type, NaviLatLng start, NaviLatLng end, int routeLength,
			int routeTime) {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			// Same 0-to-9 mapping as sendNaviRouteCalc, but these coordinates are put as plain
			// numbers, not as Base64Util text.
			json.put("type", (type == 0) ? 9 : type);
			json.put("startpointX", start.getLongitude());
			json.put("startpointY", start.getLatitude());
			json.put("endpointX", end.getLongitude());
			json.put("endpointY", end.getLatitude());
			json.put("routeLength", routeLength);

			DriveRouteLogUploadRequester requester = new DriveRouteLogUploadRequester(
					mContext, json.toString());
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendWalkRouteCalc(int sessionLogId,
			NaviLatLng beginLatLong, NaviLatLng endLatLong) {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			// Walk logs carry flag 3 and vers 1 instead of a type field; the coordinates are
			// encoded the same way as in sendNaviRouteCalc.
			json.put("flag", 3);
			json.put("vers", 1);
			json.put(
					"startpointX",
					Base64Util
							.encode(String.valueOf(beginLatLong.getLongitude())
									.getBytes()));
			json.put("startpointY", Base64Util.encode(String.valueOf(
					beginLatLong.getLatitude()).getBytes()));
			json.put("endpointX",
					Base64Util.encode(String
							.valueOf(endLatLong.getLongitude()).getBytes()));
			json.put("endpointY",
					Base64Util.encode(String.valueOf(endLatLong.getLatitude())
							.getBytes()));

			WalkRouteLogRequester requester = new WalkRouteLogRequester(
					mContext, json.toString());
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公交路线规划
	 * @param type 0是跨城规划，1是同城规划
	 * @param start poi
	 * @param endPOI
	 */
	public void sendBusRouteCalc(int type, POI start,
			POI endPOI) {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			// A type of 0 is sent as 9, so with the documented values 0 arrives as 9 and 1 stays
			// 1.
			json.put("type", (type == 0) ? 9 : type);
			json.put("startpointX", start.getLatLngPoint().getLongitude());
			json.put("startpointY", start.getLatLngPoint().getLatitude());
			json.put("endpointX", endPOI.getLatLngPoint().getLongitude());
			json.put("endpointY", endPOI.getLatLngPoint().getLatitude());
			BusRouteCalcRequester routeCalcRequester = new BusRouteCalcRequester(
					mContext, json.toString());
			routeCalcRequester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 公交 关键字查询log
	 * @param busName
	 * @param city
	 */
	public void sendBusByKeyWords(String busName, String city) {
		// Uses a bare JSONObject rather than getJSONObjectInstance, so this payload has no
		// httpResCode, count or time fields.
		JSONObject json = new JSONObject();
		try {
			json.put("busName", busName);
			json.put("city", city);
			// Fixed query values of lineType 0, extensions all, page 1 and 10 results per page;
			// only busName and city vary between calls.
			json.put("lineType", 0);
			json.put("extensions", "all");
			json.put("pageIndex", 1);
			json.put("pageSize", 10);

			BusSearchByKeyWordsRequester busSearchByKeyWordsRequester = new BusSearchByKeyWordsRequester(
					mContext, json.toString());
			busSearchByKeyWordsRequester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送在线地图下载log
	 * @param mapblocknum 个
	 * @param maplevel	 xxx.0
	 */
	public void sendOnlineMapDownload(int mapblocknum, float maplevel) {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			json.put("mapblocknum", mapblocknum);
			// The float widens to double, so 15.0f is written as 15.0 but 15.3f as
			// 15.300000190734863. NaN or infinity makes put throw JSONException, and then nothing
			// is sent.
			json.put("maplevel", maplevel);
			json.put("resultLen", 0);

			OnlineMapLogUploadRequester requester = new OnlineMapLogUploadRequester(
					mContext, json.toString());
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送卫星图下载log
	 */
	public void sendSatelliteMapDownload() {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		// The requester is built before the try, so an exception from its constructor is not
		// caught here. The payload holds only the three seed fields.
		SatelliteMapLogUploadRequester requester = new SatelliteMapLogUploadRequester(
				mContext, json.toString());
		try {
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送实时路况查询log
	 */
	public void sendTmcQuery() {
		// Sends only the seed fields from getJSONObjectInstance, with httpResCode 0.
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			TmcQueryLogUploadRequester tmcQueryLogUploadRequester = new TmcQueryLogUploadRequester(
					mContext, json.toString());
			tmcQueryLogUploadRequester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送离线地图列表下载log
	 */
	public void sendOfflineMapListDownload() {
		// httpResCode is 1 here, and no other field is added to the seed.
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_MAP_DOWN);
		try {
			OffLineMapListLogUploadRequester offLineMapListLogUploadRequester = new OffLineMapListLogUploadRequester(
					mContext, json.toString());
			offLineMapListLogUploadRequester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送离线地图包下载log
	 * @param city
	 * @param citycode
	 * @param mark
	 * @param startpos
	 */
	public void sendOfflineMapPackageDownload(String city, String citycode,
			String mark, int startpos) {
		JSONObject json = getJSONObjectInstance(REQUEST_MODE_DO4);
		try {
			// Passing null for city, citycode or mark removes that key rather than storing a null,
			// because JSONObject.put drops a mapping whose value is null.
			json.put("city", city);
			json.put("citycode", citycode);
			json.put("mark", mark);
			json.put("startpos", startpos);

			OffLineMapPackageLogUploadRequester offlineMapPackageLogUploadRequester = new OffLineMapPackageLogUploadRequester(
					mContext, json.toString());
			offlineMapPackageLogUploadRequester
					.request(new ApListener<String>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onError(Exception e, int state) {

						}

						@Override
						public void onEnd() {

						}

						@Override
						public void onFinished(HttpResponseAp<String> result) {

						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 助手
	 * @param json
	 */
	public void sendAssistantClickLog(String json) {
		// The caller's string is forwarded unchanged, with no seed fields and no validation here.
		// The constructor runs outside the try, as in the other click-log methods.
		AssistantLogUploadRequester requester = new AssistantLogUploadRequester(
				mContext, json);
		try {
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 实时公交
	 * @param json
	 */
	public void sendRealTimeBusClickLog(String json) {
		// Same forwarding pattern as sendAssistantClickLog, but through a
		// BusClickLogUploadRequester.
		BusClickLogUploadRequester requester = new BusClickLogUploadRequester(
				mContext, json);
		try {
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实时车位
	 * @param json
	 */
	public void sendRealTimeParkClickLog(String json) {
		// Same forwarding pattern, but through a RealTimeParkLogUploadRequester.
		RealTimeParkLogUploadRequester requester = new RealTimeParkLogUploadRequester(
				mContext, json);
		try {
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 景区入口
	 * @param json
	 */
	public void sendScenicAreaClickLog(String json) {
		// Same forwarding pattern, but through a ScenicAreaLogUploadRequester.
		ScenicAreaLogUploadRequester requester = new ScenicAreaLogUploadRequester(
				mContext, json);
		try {
			requester.request(new ApListener<String>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onError(Exception e, int state) {

				}

				@Override
				public void onEnd() {

				}

				@Override
				public void onFinished(HttpResponseAp<String> result) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new object on each call, so builders never share a payload. Mode goes into
	 * httpResCode while count and time start at 0, and a builder's later put with the same key
	 * would overwrite them. The method is public, so other code can obtain the same seed.
	 */
	public JSONObject getJSONObjectInstance(int mode) {
		JSONObject json = new JSONObject();
		try {
			json.put("httpResCode", mode);
			json.put("count", 0);
			json.put("time", 0);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return json;
	}
}
