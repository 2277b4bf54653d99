/*
 * Drives dynamic map layers for the switched city. It first fetches the list of layers, then, for
 * a chosen layer and point, fetches that layer's POIs and hands them to the listener as WebPOI
 * arrays. Which fetch is used depends on text in the layer name: "实时停车", "景点导游" and "路口视频" go
 * through a group POI search around the point, and "四川美食" goes through DynamicLayerDataRequester.
 * In-flight requests are tracked by fid in mIDHashMap, so a second request or a cancel for the
 * same fid aborts the earlier one. Static helpers store up to two layers (fid, name, picture URL)
 * in the "dynamicInfo" SharedPreferences, read them back, and compare them with freshly fetched
 * layers.
 */
package com.autonavi.jalnovio.locversion.http;


import com.autonavi.cmccmap.locversion.http.HttpTaskLocVersion;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;

import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.builder.walkout.GetCityCoverageRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.cmccmap.net.ap.requester.walkout.GetCityCoverageRequester;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POI2WebPOIParserHelper;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.CustomKeywordQueryUtil;

import java.io.IOException;
import java.util.HashMap;

public class DynamicLayerInforRequesterClass {

	/**
	 * Keys in the "dynamicInfo" preferences file; each of the two stored layers has a fid, name
	 * and URL key.
	 */
	public static final String DYNAMICLAYERSECOND = "dynamicSecond";// 第二个动态图层的fid
	public static final String DYNAMICLAYERFIRST = "dynamicFirst";// 第一个动态图层的fid
	private static final String DYNAMICLAYERFIRSTNAME = "dynamicFirstName";
	private static final String DYNAMICLAYERSECONDNAME = "dynamicSecondName";
	private static final String DYNAMICLAYERFIRSTURL = "dynamicFirstUrl";
	private static final String DYNAMICLAYERSECONDURL = "dynamicSecondUrl";

	/**
	 * Name of the SharedPreferences file that all the static helpers share.
	 */
	public static final String DYNAMICLAYERINFOTAG = "dynamicInfo";

	/**
	 * Only one layer-list request is kept; starting another aborts this one.
	 */
	private GetCityCoverageRequester requester = null;// 获取switchcity动态图层请求器
	private Context mContext;
	/**
	 * Holds the most recent "四川美食" requester only; it is overwritten on each such request, while
	 * the per-fid copies live in mIDHashMap.
	 */
	private DynamicLayerDataRequester requesterForID = null;// 获取详细poilist
	private DynamicLayerDataResponeslistener mDynamicLayerDataResponeslistener;
	/**
	 * Stays null until a layer-list request returns non-null data, and is then replaced on each
	 * success.
	 */
	private DynamicLayerInfo[] mDynamicLayerInfo;// 用来保存拿到的动态图层信息列表
	//记录当前id所发起的请求器
	private HashMap<String,DynamicRequestHold> mIDHashMap = new HashMap<String,DynamicRequestHold>();
	public interface DynamicLayerDataResponeslistener {
		void onWebPOIRequested(WebPOI[] webPOIArray, String LayerName,
				DynamicLayerInfo layerInfo);

		void onDynamicLayerInfosRequested(DynamicLayerInfo[] dynamicLayerinfos);
	}

	private DynamicLayerInforRequesterClass(Context context,
			DynamicLayerDataResponeslistener listener) {
		mContext = context;
		mDynamicLayerDataResponeslistener = listener;

	}

	/**
	 * Each call builds a new instance, so request tracking and the cached layer list are not
	 * shared between callers.
	 */
	public static DynamicLayerInforRequesterClass getInstance(Context context,
			DynamicLayerDataResponeslistener listener) {
		return new DynamicLayerInforRequesterClass(context, listener);
	}

	// switchCity获取前后图层
	public void requesterLayerInfos() {
		// The previous list request is aborted first, so a stale reply cannot overwrite
		// mDynamicLayerInfo after a newer request has started.
		if (requester != null) {
			requester.abort();
		}
		GetCityCoverageRequesterBuilder getcityCoverageRequesterBuilder = new GetCityCoverageRequesterBuilder(
				mContext);
		requester = getcityCoverageRequesterBuilder.useSwitchCity().build();
		requester.request(new HttpTaskAp.ApListener<DynamicLayerInfo[]>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onFinished(
					HttpResponseAp<DynamicLayerInfo[]> httpResponseAo) {
				// A null response or a null body is dropped silently; onStart, onEnd and onError
				// are empty, so a failure never reaches the listener.
				if (httpResponseAo != null) {
					final DynamicLayerInfo[] layerInfo = httpResponseAo
							.getInput();
					if (layerInfo != null) {
						mDynamicLayerInfo = layerInfo;
						mDynamicLayerDataResponeslistener
								.onDynamicLayerInfosRequested(layerInfo);

					}

				}
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onError(Exception ex, int errorCode) {
			}

		});
	}

	// 发起单个infoWindow的请求Point
	public void requesterDynamicLayerInfo(final DynamicLayerInfo layerInfos,
			Point point) {
		// The screen point's x and y are passed unchanged as GeoPoint coordinates.
		requesterDynamicLayerInfo(layerInfos,
				new GeoPoint(point.x, point.y));

	}

	// 发起单个infoWindow的请求GeoPoint
	public void requesterDynamicLayerInfo(final DynamicLayerInfo layerInfos,
			GeoPoint point) {
		// layerInfos and its name must be non-null, or startsWith below throws
		// NullPointerException.
		final String fid = layerInfos.getFid();
		final String LayerName = layerInfos.getName();
		//取消由这个id之前发起的动态动态图层请求
		if(mIDHashMap!=null&&mIDHashMap.get(fid)!=null){
			// Aborts whatever request an earlier call started for this fid, so at most one result
			// per fid is pending.
			cancelRequestForID(fid);
			
		}
		
		// Parking must be a prefix of the name, while the other two only need to appear in it. A
		// name that matches no branch, nor "四川美食", starts no request and never calls the listener.
		if (LayerName.startsWith("实时停车")
				|| LayerName.contains("景点导游") || LayerName.contains("路口视频")) {
			GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(mContext);
			String custom = "";
			// Parking searches use custom "EX003:1", 50 results per page and a range of 500;
			// scenic guides use "EX008:1" and 30 per page.
			if (LayerName.contains("实时停车")) {
				custom = "EX003:1";
				builder.setPageNum(50).setRange(500);
			} else if (LayerName.contains("景点导游")) {
				custom = "EX008:1";
				builder.setPageNum(30);

			} else if (LayerName.contains("路口视频")) {
				// Video layers set only the custom filter and keep the builder's default page size
				// and range.
				custom = "EX039:(0)~(3)";
			}
			// The keyword is derived from the custom filter with an empty base keyword, and the
			// tapped point serves as both search location and center.
			builder.setCustom(custom)
					.setKeyword(
							CustomKeywordQueryUtil.getKeywordByCustom("",
									custom)).setLocation(point)
					.setCenterPoint(point);

			GroupPoiSearchRequester requesterAroundNetwork = builder.build();
			// 一框搜
			OnPoiSearchListenner onPoiSearchListenner = new OnPoiSearchListenner(
					mContext) {

				@Override
				public void onUIStart() {
				}

				@Override
				public void onUIEnd() {

				}

				@Override
				public void onPoiReceived(POI[] poiArray, Bus[] buses,
						GroupPoiResultBean poiGroupReuslt) {// ap服务端

					// Each POI is copied into a fresh WebPOI. The listener's second argument
					// receives the fid, and the layer is marked as requested only after the
					// listener returns.
					final int returnLength = poiArray.length;
					WebPOI[] webPOIArray = new WebPOI[returnLength];
					for (int i = 0; i < returnLength; i++) {
						webPOIArray[i] = new WebPOI();
						POI2WebPOIParserHelper.poiToWebPOI(poiArray[i],
								webPOIArray[i]);
					}
					mDynamicLayerDataResponeslistener.onWebPOIRequested(
							webPOIArray, fid, layerInfos);
					// 数据请求完成后，告知用户
					layerInfos.setRequestedLayer(true);

				}

				// Empty results and errors call nothing, so the layer stays unmarked and the
				// listener hears nothing.
				@Override
				public void onEmptyResult() {
				}

				@Override
				public void onUIError(Exception arg0, int arg1) {
				}

				@Override
				public void onWordSuggesstion(String[] words) {
				}

				@Override
				public void onCitySuggesstion(
						CitySuggestion[] citySuggestions) {
				}
			};

			requesterAroundNetwork.request(onPoiSearchListenner);
			// An analytics event is logged for every search started from this branch.
			ChaMaUtil.instance()
					.monEvent(mContext, "SBC", "一框搜", "", "", "", "", "", "");
			//维护ID与poising请求器的关系
			DynamicRequestHold holdInfo =new DynamicRequestHold();
			// The holder is typed searcharound so that cancelRequestForID aborts the search
			// requester; it is stored after request() has already been called.
			holdInfo.requestFid =fid;
			holdInfo.requesterAroundNetwork=requesterAroundNetwork;
			holdInfo.requestType =DynamicRequestHold.REQUESTHOLD_TYPE.searcharound;
			mIDHashMap.put(fid, holdInfo);
		} else if (LayerName.contains("四川美食")) {
			// This holder keeps the default type layerdatarequest, which sends cancellation to
			// requesterSever.
			requesterForID = new DynamicLayerDataRequester(mContext, fid);
			//维护ID与官方dynamicdata请求器的关系
			DynamicRequestHold holdInfo =new DynamicRequestHold();
			holdInfo.requestFid =fid;
			holdInfo.requesterSever=requesterForID;
			mIDHashMap.put(fid, holdInfo);
			
			
			
			// The calling thread's Looper is passed for result delivery; Looper.myLooper() is null
			// on a thread that has none.
			requesterForID.request(
							new HttpTaskLocVersion.LocVersionListener<WebPOI[]>() {

								// IO failures are swallowed, so the listener is never told and the
								// layer stays unmarked.
								@Override
								public void onIOException(IOException e) {

								}

								@Override
								public void onFinished(WebPOI[] result,
										int errCode) {

									// The result is forwarded whatever errCode is, and may
									// therefore be empty or null.
									mDynamicLayerDataResponeslistener
											.onWebPOIRequested(result, fid,layerInfos);
									layerInfos.setRequestedLayer(true);

								}

							}, Looper.myLooper());
		}
	

	}

	//取消单个动态图层请求
	public void cancelDynamicRequest(DynamicLayerInfo layerInfos) {
		// A null layer is ignored, and a fid with no tracked request does nothing.
		if(layerInfos!=null){
			cancelRequestForID(layerInfos.getFid());
			
		}
		
		
	}
	
	private void cancelRequestForID(String id ){
		// Entries are only ever added or replaced, never removed, so abort can reach a requester
		// that has already finished.
		if(mIDHashMap!=null&&mIDHashMap.get(id)!=null){
			DynamicRequestHold holdInfo = mIDHashMap.get(id);
			if(holdInfo.requestType.equals(DynamicRequestHold.REQUESTHOLD_TYPE.layerdatarequest)){
				
				mIDHashMap.get(id).requesterSever.abort();
				
			}else if(holdInfo.requestType.equals(DynamicRequestHold.REQUESTHOLD_TYPE.searcharound)){
				holdInfo.requesterAroundNetwork.abort();
				
			}
		}
		
	}

	// 获得当前已拿到的动态图层列表
	public DynamicLayerInfo[] getDynamicLayers() {
		// Returns the cached array itself, which is null until the first successful list request.
		return mDynamicLayerInfo;
	}

	// 保存动态图层信息到本地SharedPreferences
	public static void saveTheDynamicLayerInfo(DynamicLayerInfo[] info,
			Activity baseActivity) {
		// Null or empty input writes nothing, so the previously stored layers remain.
		if (info != null && info.length >= 1) {
			SharedPreferences sharedPreferences = baseActivity
					.getSharedPreferences(DYNAMICLAYERINFOTAG,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// With a single layer, the second layer's three keys are cleared so that
			// getDynamicLayerInfo cannot read a stale second layer back.
			if (info.length < 2) {
				editor.remove(DYNAMICLAYERSECOND).remove(DYNAMICLAYERSECONDNAME).remove(DYNAMICLAYERSECONDURL);
			}
			// Only indexes 0 and 1 are written; a third or later layer is ignored. commit writes
			// synchronously, and its boolean result is not used.
			for (int i = 0; i < info.length; i++) {
				switch (i) {
				case 0:
					editor.putString(DYNAMICLAYERFIRST, info[0].getFid());
					editor.putString(DYNAMICLAYERFIRSTNAME, info[0].getName());
					editor.putString(DYNAMICLAYERFIRSTURL, info[0].getPicurl());
					break;
				case 1:
					editor.putString(DYNAMICLAYERSECOND, info[1].getFid());
					editor.putString(DYNAMICLAYERSECONDNAME, info[1].getName());
					editor.putString(DYNAMICLAYERSECONDURL, info[1].getPicurl());
					break;
				default:
					break;
				}
			}
			editor.commit();
		}

	}

	// 与本地SharedPreferences 中保存的信息做对比
	public static boolean isDynamicLayerInfChanged(DynamicLayerInfo[] fidList,
			Activity baseActivity) {
		boolean IsDynamicLayerInfChanged = false;
		SharedPreferences sharedPreferences = baseActivity
				.getSharedPreferences(DYNAMICLAYERINFOTAG, Context.MODE_PRIVATE);
		// Exactly two stored slots are compared, matching the two layers that
		// saveTheDynamicLayerInfo can write.
		String[] localFidList = new String[2];
		localFidList[0] = sharedPreferences
				.getString(DYNAMICLAYERFIRST, "");
		localFidList[1] = sharedPreferences.getString(
				DYNAMICLAYERSECOND, "");
		// Returns true and re-saves as soon as a fetched fid matches neither stored fid, or when a
		// single layer is fetched while two are stored. With stored {A,B}, fetched {A} gives true
		// and saves {A}, and fetched {A,C} gives true and saves {A,C}. Fetched {C} saves C alone.
		// fidList must be non-null.
		for (int i = 0; i < fidList.length; i++) {// 遍历拿到的动态图层id
			String id = fidList[i].getFid();
			for (int j = 0; j < fidList.length; j++) {
				if (localFidList[0].equals(id) || localFidList[1].equals(id)) {
					// 本地有相同的id，继续匹配
					continue;
				} else {
					IsDynamicLayerInfChanged = true;
					saveTheDynamicLayerInfo(fidList, baseActivity);
					return IsDynamicLayerInfChanged;
				}
			}
		}
		if (fidList.length == 1 && !localFidList[1].equals("")) {
			IsDynamicLayerInfChanged = true;
			saveTheDynamicLayerInfo(fidList, baseActivity);
		}
		return IsDynamicLayerInfChanged;
	}

	public static DynamicLayerInfo[] getDynamicLayerInfo(
			Activity baseActivity) {
		HashMap<String, DynamicLayerInfo> mDynamicLayerHashMap = new HashMap<String, DynamicLayerInfo>();
		SharedPreferences sharedPreferences = baseActivity
				.getSharedPreferences(DYNAMICLAYERINFOTAG, Context.MODE_PRIVATE);
		// With no first fid stored, null is returned even if second-layer keys exist.
		if (sharedPreferences.getString(DYNAMICLAYERFIRST, "").equals("")) {
			return null;

		} else {
			DynamicLayerInfo firstDynamicLayeInfo = new DynamicLayerInfo();
			firstDynamicLayeInfo.setFid(sharedPreferences.getString(
					DYNAMICLAYERFIRST, ""));
			firstDynamicLayeInfo.setName(sharedPreferences.getString(
					DYNAMICLAYERFIRSTNAME, ""));
			firstDynamicLayeInfo.setPicurl(sharedPreferences.getString(
					DYNAMICLAYERFIRSTURL, ""));
			mDynamicLayerHashMap.put(DYNAMICLAYERFIRST, firstDynamicLayeInfo);
			// With no second fid stored, the result has one element, the first layer.
			if (sharedPreferences.getString(DYNAMICLAYERSECOND, "")
					.equals("")) {
				return getDynamicLayerInfos(mDynamicLayerHashMap);
			}

			DynamicLayerInfo secondDynamicLayerInfo = new DynamicLayerInfo();
			secondDynamicLayerInfo.setFid(sharedPreferences.getString(
					DYNAMICLAYERSECOND, ""));
			secondDynamicLayerInfo.setName(sharedPreferences.getString(
					DYNAMICLAYERSECONDNAME, ""));
			secondDynamicLayerInfo.setPicurl(sharedPreferences.getString(
					DYNAMICLAYERSECONDURL, ""));

			mDynamicLayerHashMap.put(DYNAMICLAYERSECOND, secondDynamicLayerInfo);
			return getDynamicLayerInfos(mDynamicLayerHashMap);
		}
	}

	// 接受动态图层信息失败的时候，判断是哪个失败了，方便给用户一个更具体的报错提示
	public static String getDynamicLayerFailedString(Activity baseActivity,
			String layer) {
		DynamicLayerInfo[] mDynamicLayerHashMapInfos = getDynamicLayerInfo(baseActivity);
		if (mDynamicLayerHashMapInfos != null) {
			for (int i = 0; i < mDynamicLayerHashMapInfos.length; i++) {
				String id = mDynamicLayerHashMapInfos[i].getFid();
				// layer must be non-null. The first stored layer whose fid equals it supplies the
				// name; with no match or nothing stored, null is returned.
				if (layer.equals(id)) {
					return mDynamicLayerHashMapInfos[i].getName();
				}
			}
		}
		return null;

	}

	private static DynamicLayerInfo[] getDynamicLayerInfos(
			HashMap<String, DynamicLayerInfo> info) {
		DynamicLayerInfo[] mDynamicLayerInfo = null;
		if (info != null) {
			// The map holds one or two entries keyed by the first and second keys. Index 0 always
			// takes the first layer and index 1 the second, whatever order HashMap iterates in: a
			// size of 2 gives [first, second].
			mDynamicLayerInfo = new DynamicLayerInfo[info.size()];
			for (int i = 0; i < info.size(); i++) {
				switch (i) {
				case 0:
					mDynamicLayerInfo[0] = info.get(DYNAMICLAYERFIRST);
					break;
				case 1:
					mDynamicLayerInfo[1] = info.get(DYNAMICLAYERSECOND);
					break;
				default:
					break;
				}
			}
		}
		return mDynamicLayerInfo;
	}
	/**
	 * Records the requester started for one fid, plus a type that tells cancelRequestForID which
	 * requester field to abort.
	 */
	public static class DynamicRequestHold{
		 enum REQUESTHOLD_TYPE{
			layerdatarequest,
			searcharound 
		}
		 String requestFid;
		 DynamicLayerDataRequester requesterSever;
		 GroupPoiSearchRequester requesterAroundNetwork ;
		 /**
		  * Defaults to layerdatarequest; only the search-around branch sets searcharound.
		  */
		 REQUESTHOLD_TYPE requestType=REQUESTHOLD_TYPE.layerdatarequest;
		
	}
}
