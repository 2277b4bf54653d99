/*
 * Handles VIEW intents for http links to either of two hosts; these links share a location, ask
 * where someone is, or point at a saved place by id. processIntent only checks action, scheme and
 * host, then marks a suspended task. startSusPendTask later reads the raw data string and picks a
 * path by the markers it contains. Id-based paths fetch the place over the network behind a
 * cancelable waiting dialog and act in the UI callback, while the friends and where-are-you paths
 * decode coordinates from the query text itself. A path that succeeds adds a POI at zoom 13
 * through map_callback_, or starts bus routing or navigation.
 */
package com.autonavi.minimap.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.WhereRequestFetch;
import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.poi_search_by_id.PoiSearchByIdRequesterBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_ugcid.SearchPoiByUgcIdResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.autonavi.cmccmap.net.ap.requester.poi_search_by_ugcid.SearchPoiByUgcIdRequester;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.PoiHelper;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class LocationShareIntent extends BaseIntent {
	/**
	 * Static, set to true when a where-are-you link is handled; nothing here clears it.
	 */
	public static boolean FLAG = false;
	public static String SCHEME = "http";
	public static String HOST1 = "nav7.mlocso.com";
	public static String HOST2 = "dhwap.mlocso.com";
	public static String ACTION = "android.intent.action.VIEW";
	/**
	 * Static, set when a type 1 or type 2 link starts bus routing or navigation; nothing here
	 * clears it.
	 */
	public static boolean isFromThirdIntent = false;
	/**
	 * Never changed, so the address lookup for where-are-you always receives false.
	 */
	private boolean cancle = false;
	private String id = null;
	private String type = null;
	/**
	 * Set to GODETAIL for guide.html links and otherwise empty; it chooses the lookup used in
	 * handleInetentSharepos.
	 */
	private String mShowType = "";
	Uri uri = null;
	private static final String GODETAIL = "godetail";
	/**
	 * Start and destination for bus routing; the route callback reads these fields instead of its
	 * own parameters, so they must be set before startBusLineRequest.
	 */
	POI fromPoi = null;
	POI toPoi = null;
	Context mContext;

	public LocationShareIntent(Context context, Intent intent) {
		super(context, intent);
		mContext = context;
	}

	@Override
	public boolean startSusPendTask(){
		if(has_suspend_task) {
			// Cleared first so the pending work runs only once per intent.
			has_suspend_task = false;

			// The checks run in this order, so a link holding both id= and type= goes to handleId
			// even if it also contains wru or friends.
			if (data_str_.contains("id=")&&data_str_.contains("type=")) {
				String id1 = null;
				String Type1 = null;
				// Takes the text after the first '?' and reads only its first two '&' parameters:
				// both "?id=123&type=1" and "?type=1&id=123" give id "123" and type "1".
				String offset = data_str_.split("\\?")[1];
				String id2 = null;
				String Type2 = null;
				String[] offset_list = offset.split("&");
				String[] offset_one = offset_list[0].split("=");
				String[] offset_tow = offset_list[1].split("=");
				if(offset_list[0].contains("id=")){
					id1 = offset_one[1];
					id = id1;
					Type1 = offset_tow[1];
					type = Type1;
				}else if(offset_list[1].contains("id=")){
					id2 = offset_tow[1];
					id = id2;
					Type2 = offset_one[1];
					type = Type2;
				}
				handleId(id, type);
			} else if (data_str_.contains("id=")) {
				handleInetentSharepos(data_str_);
			} else if (data_str_.contains("wru")) {
				FLAG = true;
				handleInetentWhereAreYou(data_str_);
			} else if (data_str_.contains("friends")) {
				// Coordinates come from the query text itself, with no network call; a link that
				// does not decode returns false.
				GeoPoint point = deCode(data_str_);
				if(point == null)
					return false;
				POI poi = new POI();
				poi.mIconId = 24;
				poi.mResponseTap = true;
				// getPoiName falls back to a fixed label when there is no third '?' segment.
				String Name = getPoiName(data_str_);
				if(Name != null){
					poi.setmName(getPoiName(data_str_),true);
				}else{
					poi.setmName("分享位置",true);
				}
				poi.setPoint(point);
				if (map_callback_ != null) {
					map_callback_.addPoi(poi, 13);
				}
				onNetWorkSucess(0);
			} else {
				return false;
			}

		}

		// Also returned when no task was pending, and as soon as a network path has been started.
		return true;
	}



	@Override
	public boolean processIntent() {
		boolean ret = false;
		if (action_ != null && action_.equals(ACTION)) {
			if (data_str_ != null) {
				uri = Uri.parse(data_str_);
			}else {
				return false;
			}
			// Only http links to either host are claimed; returning true leaves the real work to
			// startSusPendTask.
			String host = uri.getHost();
			if(uri.getScheme().equals(SCHEME)) {
				if(host.equals(HOST1) || host.equals(HOST2)) {
					has_suspend_task = true;
					return_value = true;
					ret = return_value;
				}
			}
		}
		return ret;
	}

	/**
	 * 处理id类型的Intent，查询对应的Poi并显示在地图上
	 * @param data_str_2
	 */
	protected void handleInetentSharepos(String data_str_2) {
		// guide.html links are looked up by their id query parameter; other links are looked up by
		// the text after id=, as cut by changeUrl.
		if (data_str_2.contains("guide.html")) {
			mShowType = GODETAIL;
		} else {
			mShowType = "";
		}
		final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
		progressDialog.setWaitingMessage(mContext.getString(R.string.fetching_address));
		if(mShowType.equals(GODETAIL)){
		Uri uri=Uri.parse(data_str_2);
		    String ii=uri.getQueryParameter("id");
		    if (ii==null)
			{
		    	ii="";
			}
			ChaMaUtil.instance().monEvent(mContext, "SBC", "一框搜", "", "", "", "", "", "");
			ChaMaUtil.instance().monEvent(mContext, "PSC", "", "", "", "", "", "", "");

			POI poi = new POI();
			poi.mId = ii;
			poi.mnewtype = "000000";
			final PoiSearchByIdRequester poiDetailBusRequestor = new PoiSearchByIdRequesterBuilder(mContext)
			.usePoi(poi).build();
			// Cancelling the waiting dialog aborts the request in flight; the dialog is shown in
			// onUIStart and dismissed in onUIEnd.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface di) {
					poiDetailBusRequestor.abort();

				}
			});
			ChaMaUtil.instance().monEventStart(mContext, "PSL", "search", "", "", "", "", "", "");
			poiDetailBusRequestor
			.request(new ApHandlerListener<Context, POI>(mContext) {
				@Override
				public void onUIStart() {
					progressDialog.show();
				}

				@Override
				public void onUIFinished(
						HttpResponseAp<POI> newLoadingTextView) {
					// A missing result shows a not-found toast; a found POI is added and reported
					// with code 1, unlike the 0 used on the other paths.
					if (newLoadingTextView.getInput() != null) {
						POI poi = newLoadingTextView.getInput();
						if (poi != null) {
							if (map_callback_ != null) {
								map_callback_.addPoi(poi, 13);
							}
							onNetWorkSucess(1);
						}
					} else {
						Toast.makeText(
								mContext,
								R.string.not_find_result,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onUIError(Exception e, int code) {
					Toast.makeText(
							mContext,
							R.string.not_find_result,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onUIEnd() {
					progressDialog.dismiss();
				}

			});
		}else{
		SearchPoiByUgcIdRequester ugcId = new SearchPoiByUgcIdRequester(mContext,changeUrl(data_str_2));

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface di) {
				ugcId.abort();

			}
		});

		ugcId.request(new ApHandlerListener<Context, SearchPoiByUgcIdResultBean>(mContext) {

			@Override
			public void onUIStart() {
				progressDialog.show();
			}

			@Override
			public void onUIFinished(HttpResponseAp<SearchPoiByUgcIdResultBean> newLoadingTextView) {
				if (newLoadingTextView != null
						&& newLoadingTextView.getInput() != null) {
					// Only a non-blank status equal to "success" that comes with a result goes on;
					// other replies are ignored without a message.
					if (!StringUtils.isBlankWithSpaces(
							newLoadingTextView.getInput().getStatus(), true)
							&& newLoadingTextView.getInput().getStatus()
							.equals("success")) {
						if(newLoadingTextView.getInput().getResult() != null) {
							final SharePoi mSharPoi = new SharePoi();
							mSharPoi.addr = newLoadingTextView
									.getInput().getResult()
									.getAddress();
							mSharPoi.name = newLoadingTextView
									.getInput().getResult()
									.getName();
							if(newLoadingTextView.getInput().getResult().getLongitude() != null
									&&newLoadingTextView.getInput().getResult().getLatitude() != null) {
								try {
									// The latitude and longitude strings become pixel coordinates
									// at level 20; if either fails to parse, the POI keeps its
									// default coordinates.
									Point point = VirtualEarthProjection.LatLongToPixels(Double.parseDouble(newLoadingTextView.getInput().getResult().getLatitude()), Double.parseDouble(newLoadingTextView.getInput().getResult().getLongitude()),20);
									mSharPoi.lon = point.x;
									mSharPoi.lat = point.y;
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							final POI poi = PoiHelper.poiPointToPoi(mSharPoi);
							poi.mIconId = 24;
							poi.mResponseTap = true;
							if (map_callback_ != null) {
								map_callback_.addPoi(poi, 13);
							}
							onNetWorkSucess(0);
						}
					}
				}
			}

			@Override
			public void onUIError(Exception e, int code) {
				Toast.makeText(
						mContext,
						R.string.not_find_result,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onUIEnd() {
				progressDialog.dismiss();
			}
		}, Looper.getMainLooper());
	}
	}
	/**
	 * Returns everything after the first id=, so "...?id=ab12&x=1" gives "ab12&x=1". A string
	 * without id= is returned whole, and null gives an empty string.
	 */
	private String changeUrl(String data_str_) {
		if(data_str_ == null) {
			data_str_ = "";
		}else if(data_str_.contains("id=")){
			data_str_ = data_str_.substring(data_str_.indexOf("id=") +3,data_str_.length());
		}
		return data_str_;
	}

	private void handleInetentWhereAreYou(String data_str_) {
		GeoPoint point = deCode(data_str_);
		if (point == null)
			return;
		// Decoded values are divided by 1E6 and projected to pixels at level 20, with point.x in
		// the latitude position used by the LatLongToPixels call above.
		Point p = VirtualEarthProjection.LatLongToPixels(point.x/1E6, point.y/1E6, 20);

		GeoPoint geo = new GeoPoint();
		PoiPoint poiPoint = new PoiPoint();
		poiPoint.lon = p.x;
		poiPoint.lat = p.y;
		// The place name is fetched from WhereRequestFetch for the projected point.
		String Name = WhereRequestFetch.getInstance().getAddrName(poiPoint, cancle);
		POI poi = new POI();
		geo.x = p.x;
		geo.y = p.y;
		poi.setmName(Name, true);
		poi.setPoint(geo);
		poi.mIconId = 11;
		if (map_callback_ != null) {
			map_callback_.addPoi(poi, 13);
		}
		onNetWorkSucess(0);
	}

	/**
	 * Each character after the first '?' is mapped through a twelve-letter table to a digit, '-'
	 * or '.', the result is split on '-', and the first two parts are parsed as integers. The
	 * second part is passed to GeoPoint first. A character outside the table appends the text
	 * "null", which makes parsing fail; that failure, or fewer than two parts, returns null.
	 */
	private GeoPoint deCode(String data_str_) {
		String[] zhuanhuanchuanfanhui_shuzu = { "d", "e", "f", "g", "h", "j",
				"l", "m", "p", "s", "y", "z" };
		String[] zhuanhuanchuanduiyingzhi_shuzu = { "0", "1", "2", "3", "4",
				"5", "6", "7", "8", "9", "-", "." };
		String[] hehe = data_str_.split("\\?");
		if (hehe.length < 2)
			return null;
		Map<String, String> map = new HashMap<String, String>();
		for (int j = 0; j < zhuanhuanchuanduiyingzhi_shuzu.length; j++) {
			map.put(zhuanhuanchuanfanhui_shuzu[j],
					zhuanhuanchuanduiyingzhi_shuzu[j]);
		}
		String temp = "";
		for (int i = 0; i < hehe[1].length(); i++) {
			temp = temp + map.get("" + hehe[1].charAt(i));
		}
		String[] hehe2 = temp.split("\\-");
		GeoPoint point = null;
		try {
			int zhongxinzhi_y = Integer.parseInt(hehe2[1]);
			int zhongxinzhi_x = Integer.parseInt(hehe2[0]);
			point = new GeoPoint(zhongxinzhi_y, zhongxinzhi_x);
		} catch (Exception e) {
		}
		return point;
	}

	/**
	 * URL-decodes the third '?'-separated segment as UTF-8; with fewer segments or a decode error
	 * it returns the fixed default label.
	 */
	private String getPoiName(String data_str_) {
		String[] hehe = data_str_.split("\\?");
		if (hehe.length < 3)
			return "位置分享";
		String Name = "位置分享";
		try {
			Name = URLDecoder.decode(hehe[2], "UTF-8");
		} catch (Exception e) {
		}
		return Name;
	}

	/**
	 * type selects the action after the lookup: "0" adds the place to the map, "1" plans a bus
	 * route from the current GPS location to it, and "2" starts navigation to it; any other value
	 * does nothing.
	 */
	private void handleId(String id, final String type) {
		SearchPoiByUgcIdRequester ugcId = new SearchPoiByUgcIdRequester(mContext,id);
		final CustomWaitingDialog progressDialog = CmccWaitingDialogBuilder
				.buildWaitingDialog(mContext, R.string.fetch_data, true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface di) {
								ugcId.abort();

							}
						});

		ugcId.request(new ApHandlerListener<Context, SearchPoiByUgcIdResultBean>(mContext) {

			@Override
			public void onUIStart() {
				progressDialog.show();
			}

			@Override
			public void onUIFinished(HttpResponseAp<SearchPoiByUgcIdResultBean> newLoadingTextView) {
				if (newLoadingTextView != null
						&& newLoadingTextView.getInput() != null) {
					if (!StringUtils.isBlankWithSpaces(
							newLoadingTextView.getInput().getStatus(), true)
							&& newLoadingTextView.getInput().getStatus()
							.equals("success")) {
						if(newLoadingTextView.getInput().getResult() != null) {
							final PoiPoint mSharPoi = new PoiPoint();
							mSharPoi.addr = newLoadingTextView
									.getInput().getResult().getAddress();
							mSharPoi.name = newLoadingTextView
									.getInput().getResult().getName();
							if(newLoadingTextView.getInput().getResult().getLongitude() != null
									&&newLoadingTextView.getInput().getResult().getLatitude() != null) {
								try {
									GeoPoint point = NaviUtilTools.latLongToPixels(Double.parseDouble(newLoadingTextView.getInput().getResult().getLatitude()), Double.parseDouble(newLoadingTextView.getInput().getResult().getLongitude()),20);
									mSharPoi.lon = point.x;
									mSharPoi.lat = point.y;
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							POI poi = PoiHelper.poiPointToPoi(mSharPoi);
							if (poi !=null){
							if (type.equals("0")) {
						         poi.mIconId = 24;
						         poi.mResponseTap = true;
					 	         if (map_callback_ != null) {
					 	         map_callback_.addPoi(poi, 13);
					 	         }
						         onNetWorkSucess(0);
							} else if (type.equals("1")) {
								// Without a GPS location the user is told to try again, and no
								// route is planned.
								if (GpsController.instance()==null
										||GpsController.instance().getLocation()==null) {
								    Toast.makeText(mContext, "正在定位，请稍后再试", Toast.LENGTH_LONG).show();
									return;
								}
								GeoPoint queryPoint = GpsController.instance().getLatestLocation();
                                if(queryPoint ==null) {
								return;
							}
							fromPoi = new POI();
							toPoi = poi;
						    fromPoi.setPoint(queryPoint);
					        fromPoi.setmName("我的位置",true);
					        isFromThirdIntent = true;
							startBusLineRequest(fromPoi, toPoi, mContext);
							} else if (type.equals("2")) {
								// Converts the POI's pixel point at level 20 back to latitude and
								// longitude for the navigation start.
								CDPoint p=VirtualEarthProjection.PixelsToLatLong(poi.getPoint().x, poi.getPoint().y, 20);
								LatLng poi3d=new LatLng(p.y, p.x);
								new NaviStartLayout(mContext).start(poi3d);
								isFromThirdIntent = true;
							}
							}
						}
					}
				}
			}

			@Override
			public void onUIError(Exception e, int code) {
				Toast.makeText(
						mContext,
						R.string.not_find_result,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onUIEnd() {
				progressDialog.dismiss();
			}

		});

	}

	/**
	 * Requests bus routes between the two POIs' points behind a cancelable waiting dialog; results
	 * are handled in the UI callbacks.
	 */
	private void startBusLineRequest(final POI start, final POI end,
			final Context context) {
		// perform bus line plan request.
		CalcBusRouteRequester requester = new CalcBusRouteRequestBuilder(
				context).useSwitchedCode().setMethod(99)
				.setStartPoint(start.getPoint()).setEndPoint(end.getPoint())
				.build();

		final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder
				.buildWaitingDialog(context, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface di) {
						requester.abort();
					}
				});

		requester
		.request(new ApHandlerListener<Context, BusPaths>(context) {

			@Override
			public void onUIStart() {
				if (null != waitingDialog) {
					waitingDialog.show();
				}
			}

			@Override
			public void onUIFinished(
					HttpResponseAp<BusPaths> newLoadingTextView) {
				// A null response or null paths shows route_request_null; found paths go to
				// onBusLineSearchSuccess together with the fromPoi and toPoi fields.
				if (newLoadingTextView != null) {
					BusPaths paths = newLoadingTextView.getInput();
					if (paths != null) {
						onBusLineSearchSuccess(fromPoi, toPoi, paths);
					} else {
						Toast.makeText(mContext,
								R.string.route_request_null,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext,
							R.string.route_request_null,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUIEnd() {
				if (null != waitingDialog) {
					waitingDialog.dismiss();
				}
			}

			@Override
			public void onUIError(Exception e, int code) {
				Toast.makeText(mContext,
						R.string.search_bus_error,
						Toast.LENGTH_SHORT).show();
			}

		});

	}
}
