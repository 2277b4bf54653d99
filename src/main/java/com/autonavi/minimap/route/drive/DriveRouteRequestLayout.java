/*
 * Requests one driving route from the MapNavi instance obtained in the constructor and turns the
 * asynchronous result into a Notifier callback. request() stores the endpoints and strategy,
 * registers the listener, starts a quality timer and analytics events, then calls
 * calculateDriveRoute with one start, one end and an empty way-point list. The listener forwards
 * success and failure to the private handlers. Each handler first calls endRequest, which detaches
 * the listener and dismisses any waiting dialog, then notifies the caller and records logs and
 * quality data. Failures also show a toast whose message is chosen by error code.
 */
package com.autonavi.minimap.route.drive;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.layout.BaseLayout;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 算驾车路线的Layout
 */
public class DriveRouteRequestLayout extends BaseLayout {

	/**
	 * Callbacks for the caller: onRequested after a route is calculated, and onFailed when
	 * calculation fails or the waiting dialog is cancelled.
	 */
	public interface Notifier {
		abstract void onRequested();

		abstract void onFailed();
	}

	private Notifier			mNotifier;
	private MapNavi				mAMapNavi;

	private CustomWaitingDialog		mProgressDialog;

	private String				mStartName;
	private LatLng				mStartPoint;
	private String				mEndName;
	private LatLng				mEndPoint;

	private int					mStrategy;

	/**
	 * Only the route-calculation callbacks do anything here; every other callback is empty.
	 * Multiple-route success is handled the same as single success, so routeCount is ignored.
	 */
	private MapNaviListener		mAMapNaviListener	= new MapNaviListener() {

		@Override
		public void onGetNavigationText(int type, String text) {}

		@Override
		public void onLocationChange(MapNaviLocation location) {}

		@Override
		public void onArriveDestination() {}

		@Override
		public void fasterroad(boolean isFaster) {}

		@Override
		public void onArrivedWayPoint(int waypointid) {}

		@Override
		public void onEndEmulatorNavi() {}

		@Override
		public void onInitNaviFailure() {}

		@Override
		public void onInitNaviSuccess() {}

		@Override
		public void onStartNavi(int type) {}

		@Override
		public void onTrafficStatusUpdate() {}

		@Override
		public void notifyParallelRoad(int parallelRoadStatus) {}

		@Override
		public void onServiceAreaUpdate(MapServiceAreaInfo[] infos) {}

		@Override
		public void showCross(MapNaviCross cross) {}

		@Override
		public void hideCross() {}

		@Override
		public void showLaneInfo(MapLaneInfo[] infos) {}

		@Override
		public void hideLaneInfo() {}

		@Override
		public void onCalculateRouteSuccess() {
			DriveRouteRequestLayout.this.onCalculateRouteSuccess();
		}

		@Override
		public void onCalculateRouteFailure(int errorInfo) {
			DriveRouteRequestLayout.this.onCalculateRouteFailure(errorInfo);
		}

		@Override
		public void onNaviInfoUpdate(NaviInfo info) {}

		@Override
		public void onReCalculateRouteForYaw() {
		
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
			
		}

        @Override
        public void onCalculateMultipleRoutesSuccess(int routeCount) {
            DriveRouteRequestLayout.this.onCalculateRouteSuccess();
        }

        @Override
        public void hideMapNaviPath(int[] ints) {

        }

        @Override
        public void refreshMapNaviPath(int[] ints) {

        }

        @Override
        public void onGetRadarFindPathTipsText(int i, String s) {

        }
    };

	/**
	 * The notifier may be null; every place that uses it checks for null first.
	 */
	public DriveRouteRequestLayout(Context context, Notifier notifier) {
		super(context);
		mAMapNavi = MapNavi.getInstance(context);
		mNotifier = notifier;
	}

	/**
	 * Takes the strategy from the path-strategy setting. If either point is null, the request is
	 * dropped: no listener is registered and the notifier is never called.
	 */
	public void request(String startName, LatLng startPoint, String endName, LatLng endPoint) {

		int strategy = AutoNaviSettingConfig.instance().getPathStrategy();
		if (startPoint != null && endPoint != null) {
			request(startName, startPoint, endName, endPoint, strategy);
		}
	}

	/**
	 * Precondition: both points must be non-null, because their latitude and longitude are read
	 * directly. Unlike the four-argument overload, this method does not check for null.
	 */
	public void request(String startName, LatLng startPoint, String endName, LatLng endPoint, int strategy) {
		mStartName = startName;
		mStartPoint = startPoint;
		mEndName = endName;
		mEndPoint = endPoint;
		mStrategy = strategy;

		// The listener is added for each request and removed in endRequest. It is registered
		// before calculateDriveRoute so the result callbacks reach this layout.
		mAMapNavi.addMapNaviListener(mAMapNaviListener);

		NaviLatLng mStartLatlng = new NaviLatLng(startPoint.latitude, startPoint.longitude);
		List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
		mStartPoints.add(mStartLatlng);

		NaviLatLng mEndLatlng = new NaviLatLng(endPoint.latitude, endPoint.longitude);
		List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
		mEndPoints.add(mEndLatlng);
		
		// Starts timer slot 2. onCalculateRouteSuccess reads the elapsed time back from this slot.
		QualityHelp.instance().setStartQualityTime(2);

		// Opens the "DRL" event. monEventEnd closes it on success, but on failure only for codes
		// 3, 6, 10, 11 and 12.
		ChaMaUtil.instance().monEventStart(mActivity, "DRL", "驾车路线", "", "", "", "", "", "");
		ChaMaUtil.instance().monEvent(mActivity, "DRC", "驾车路线", "", "", "", "", "", "");
		
		if(mAMapNavi != null && mAMapNavi.getNaviPath()!= null && mAMapNavi.getNaviPath().getWayPoint().size()>0){
			mAMapNavi.getNaviPath().getWayPoint();
		}
		// the route is calculated without way points
		mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, new ArrayList<NaviLatLng>(), strategy);
	}

	/**
	 * Shared cleanup for success, failure and cancel. When no dialog was created, it only removes
	 * the listener.
	 */
	private void endRequest() {
		mAMapNavi.removeMapNaviListener(mAMapNaviListener);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Builds and shows a cancelable waiting dialog only if none exists. Cancelling it ends the
	 * request and reports onFailed, just as a calculation failure does.
	 */
	private void createProgressBar() {
		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							endRequest();
							if (mNotifier != null) {
								mNotifier.onFailed();
							}
						}
					});
			mProgressDialog.show();
		}
	}

	/**
	 * The caller is notified before the route is logged. The log uses code 0 with the path's
	 * start, end, total length and total time.
	 */
	private void onCalculateRouteSuccess() {
		endRequest();
		if (mNotifier != null) {
			mNotifier.onRequested();
		}
		if(mAMapNavi.getNaviPath()!=null ){
			new LogUpdateManager(mActivity).sendDriveRouteCalc(
					0, mStrategy, mAMapNavi.getNaviPath().getStartPoint() ,mAMapNavi.getNaviPath().getEndPoint(),
					mAMapNavi.getNaviPath().getAllLength(), mAMapNavi.getNaviPath().getAllTime());
		}

        // Elapsed time from slot 2 with "ms" appended, for example 350 becomes "350ms". It is
        // recorded with status 0.
        String takeTime_NET = QualityHelp.instance().getQualityTime(2) + "ms";
        QualityMonitoringRecorder.instance().putQualityInfo(2, 0, takeTime_NET);
        ChaMaUtil.instance().monEvent(mActivity, "DRSC", "驾车路线", "", "", "", "", "", "");
        ChaMaUtil.instance().monEventEnd(mActivity, "DRL", "驾车路线");
	}

	private void onCalculateRouteFailure(int errorInfo) {
		endRequest();
		if (mNotifier != null) {
			mNotifier.onFailed();
		}

		// Maps the engine's error code to a toast message. Code 2 shows the data_error resource
		// when getAPNType returns -1, and a request-timeout text otherwise. Codes 3 to 17 each
		// have their own text. Any other code, such as 0 or 1, gives the unknown-error text.
		String errorMessage = null;
		switch (errorInfo) {
			case 2:
				if (-1 == MapStatic.getAPNType()) {
					errorMessage = mActivity.getString(R.string.data_error);
				} else {
					errorMessage = "请求超时";
				}
				break;
			case 3:
				errorMessage = "起点错误";
				break;
			case 4:
				errorMessage = "途经点错误";
				break;
			case 5:
				errorMessage = "终点错误";
				break;
			case 6:
				errorMessage = "起点和终点距离太近";
				break;
			case 7:
				errorMessage = "起点没有找到道路";
				break;
			case 8:
				errorMessage = "途经点没有找到道路";
				break;
			case 9:
				errorMessage = "途径点没有找到道路";
				break;
			case 10:
				errorMessage = "规划路线过长";
				break;
			case 11:
				errorMessage = "协议解析错误";
				break;
			case 12:
				errorMessage = "用户Key非法或过期";
				break;
			case 13:
				errorMessage = "请求服务不存在";
				break;
			case 14:
				errorMessage = "请求服务响应错误";
				break;
			case 15:
				errorMessage = "无权限访问此服务";
				break;
			case 16:
				errorMessage = "请求超出配额";
				break;
			case 17:
				errorMessage = "请求参数非法";
				break;
			default:
				errorMessage = "未知错误";
				break;
		}

		// The toast is shown whether or not a path is available for logging.
		Toast.makeText(mActivity, errorMessage, Toast.LENGTH_SHORT).show();
		if(mAMapNavi != null && mAMapNavi.getNaviPath() != null){
			// The failure is logged with the error code in place of 0, using the current path's
			// data when a path exists.
			new LogUpdateManager(mActivity).sendDriveRouteCalc(
					errorInfo, mStrategy, mAMapNavi.getNaviPath().getStartPoint() ,mAMapNavi.getNaviPath().getEndPoint(),
					mAMapNavi.getNaviPath().getAllLength(), mAMapNavi.getNaviPath().getAllTime());
			QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
			if(errorInfo == 3 || errorInfo == 6 || errorInfo == 10 || errorInfo == 11 || errorInfo == 12){
	            ChaMaUtil.instance().monEvent(mActivity, "DRSC", "驾车路线", "", "", "", "", "", "");
	            ChaMaUtil.instance().monEventEnd(mActivity, "DRL", "驾车路线");
			}
		}
        // Records status 1 with the time text "-1" in slot 2, in place of the elapsed time.
        QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
        if(errorInfo == 3 || errorInfo == 6 || errorInfo == 10 || errorInfo == 11 || errorInfo == 12){
            ChaMaUtil.instance().monEvent(mActivity, "DRSC", "驾车路线", "", "", "", "", "", "");
            ChaMaUtil.instance().monEventEnd(mActivity, "DRL", "驾车路线");
        }
	}
}
