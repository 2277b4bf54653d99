/*
 * Requests a walking route between two points from the shared MapNavi instance and reports the
 * outcome to a Notifier. request registers the listener and starts the calculation. If the
 * calculation is refused it fails at once; otherwise it shows a waiting dialog. The listener's
 * success or failure callback, or cancelling the dialog, then runs endRequest, which unregisters
 * the listener and dismisses the dialog before the notifier is told. The success and failure
 * handlers then also send route logs, quality records and monitoring events.
 */
package com.autonavi.minimap.route.walk;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviInfo;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviStaticInfo;
import com.obnofen.api.navi.model.MapNaviTrafficFacilityInfo;
import com.obnofen.api.navi.model.AimLessModeCongestionInfo;
import com.obnofen.api.navi.model.AimLessModeStat;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.layout.BaseLayout;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Requests a walking route from the shared MapNavi instance, shows a waiting dialog while it runs
 * and reports the result through Notifier.
 */
public class WalkRouteRequestLayout extends BaseLayout {

	/**
	 * Callbacks for one request. onRequested follows a successful calculation. onRequestfailed
	 * follows a refused start, a failure callback or a cancelled waiting dialog.
	 */
	public interface Notifier {

		public void onRequested();

		public void onRequestfailed();
	}

	/**
	 * Obtained with MapNavi.getInstance, so the listener added in request must be removed again in
	 * endRequest.
	 */
	private MapNavi mAMapNavi;
	private Notifier mNotifier;
	private String mStartName;
	private LatLng mStartPoint;
	private String mEndName;
	private LatLng mEndPoint;
	/**
	 * Non-null only while a request is waiting; createProgressBar builds a dialog only when this
	 * is null, and endRequest resets it.
	 */
	private CustomWaitingDialog mProgressDialog;

	public WalkRouteRequestLayout(Activity activity, Notifier notifier) {
		super(activity);
		this.mAMapNavi = MapNavi.getInstance(activity);
		this.mNotifier = notifier;
	}

	/**
	 * Returns without any notifier callback when either point is null, so the caller gets no
	 * result in that case.
	 */
	public void request(String startName, LatLng startPoi, String endName, LatLng endPoi) {
		if (startPoi == null || endPoi == null)
			return;

		this.mStartName = startName;
		this.mStartPoint = startPoi;
		this.mEndName = endName;
		this.mEndPoint = endPoi;

		// Registered before calculateWalkRoute so that no result callback is missed; endRequest
		// removes it on every outcome.
		mAMapNavi.addMapNaviListener(mAMapNaviListener);
		// Both timeouts are 60000 ms, that is 60 seconds each.
		mAMapNavi.setConnectionTimeout(60000);
		mAMapNavi.setSoTimeout(60000);
		
		NaviLatLng start = new NaviLatLng(startPoi.latitude, startPoi.longitude);
		NaviLatLng end = new NaviLatLng(endPoi.latitude, endPoi.longitude);

		// Starts the timer under key 2; onCalculateRouteSuccess reads it back with
		// getQualityTime(2) to record the elapsed time.
		QualityHelp.instance().setStartQualityTime(2);
		// 步行路线监控页面埋点
		ChaMaUtil.instance().monEventStart(mActivity,
				"DRL", "步行路线","","","","","","");
		// The DRL event started above is ended by monEventEnd on a refused start, on success, and
		// on some failure codes.
		ChaMaUtil.instance().monEvent(mActivity,
				"DRC", "步行路线","","","","","","");

		// A false return means the calculation never started, so no listener callback will come;
		// cleanup and the failure report happen right here instead.
		if (!mAMapNavi.calculateWalkRoute(start, end)) {
			Toast.makeText(mActivity, "您规划的步行线路过长，请重新选择起终点", Toast.LENGTH_SHORT)
					.show();
			// No dialog exists yet at this point; this call only unregisters the listener.
			endRequest();
			if (mNotifier != null) {
				mNotifier.onRequestfailed();
			}
			ChaMaUtil.instance().monEvent(mActivity,
					"DRSC", "步行路线","","","","","","");
			ChaMaUtil.instance().monEventEnd(mActivity,
					"DRL", "步行路线");
		} else {
			// The dialog is shown only once the calculation has been accepted.
			createProgressBar();
		}
	}

	/**
	 * Can run more than once, as from a cancel followed by nothing else; the null check skips the
	 * dismiss once the dialog is gone.
	 */
	private void endRequest() {
		mAMapNavi.removeMapNaviListener(mAMapNaviListener);

		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Only the route-calculation callbacks do any work; every other navigation event is left
	 * empty.
	 */
	private com.obnofen.api.navi.MapNaviListener mAMapNaviListener = new com.obnofen.api.navi.MapNaviListener() {

		public void onInitNaviFailure() {
		}

		public void onInitNaviSuccess() {
		}

		public void onStartNavi(int type) {
		}

		public void onTrafficStatusUpdate() {
		}

		public void onLocationChange(MapNaviLocation location) {
		}

		public void onGetNavigationText(int type, String text) {
		}

		public void onEndEmulatorNavi() {
		}

		public void onArriveDestination() {
		}

		public void onCalculateRouteSuccess() {
			WalkRouteRequestLayout.this.onCalculateRouteSuccess();
		}

		public void onCalculateRouteFailure(int error) {
			WalkRouteRequestLayout.this.onCalculateRouteFailure(error);
		}

		public void onReCalculateRouteForYaw() {
		}

		public void onReCalculateRouteForTrafficJam() {
		}

		public void onArrivedWayPoint(int wayID) {
		}

		public void onGpsOpenStatus(boolean enabled) {
		}

		public void showCross(MapNaviCross cross) {
		}

		public void hideCross() {
		}

		@Override
		public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
		}

		@Override
		public void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo arg0) {

		}

		@Override
		public void OnUpdateTrafficFacility(MapNaviTrafficFacilityInfo[] arg0) {

		}

		@Override
		public void onArriveDestination(MapNaviStaticInfo naviStaticInfo) {

		}

		@Override
		public void onNaviInfoUpdate(NaviInfo arg0) {

		}

		@Override
		public void onArriveDestination(NaviStaticInfo arg0) {

		}

		@Override
		public void updateAimlessModeCongestionInfo(
				AimLessModeCongestionInfo aimLessModeCongestionInfo) {
		}

		@Override
		public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
		}

		@Override
		public void showLaneInfo(MapLaneInfo[] lane, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
			
		}

		@Override
		public void hideLaneInfo() {
			
		}

		@Override
		public void notifyParallelRoad(int parallelRoadType) {
			
		}

		@Override
		public void onNaviInfoUpdated(MapNaviInfo arg0) {
			
		}

		@Override
		public void onCalculateMultipleRoutesSuccess(int[] arg0) {
			// A multiple-route success is handled the same as a single-route success, and the
			// route id array is ignored.
			WalkRouteRequestLayout.this.onCalculateRouteSuccess();
		}
	};
	
	
	/**
	 * The cancel listener ends the request and reports failure. Because the listener is removed, a
	 * later calculation result no longer reaches this class.
	 */
	private void createProgressBar() {
		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mActivity, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							endRequest();
							if (mNotifier != null) {
								mNotifier.onRequestfailed();
							}
						}
					});
			mProgressDialog.show();
		}
	}

	/**
	 * endRequest runs first, so the dialog is already gone when the notifier reacts.
	 */
	private void onCalculateRouteSuccess() {
		endRequest();
		if (mNotifier != null) {
			mNotifier.onRequested();
		}
		// Code 0 is sent for success, together with the start and end points of the computed path.
		new LogUpdateManager(mActivity).sendWalkRouteCalc(0, mAMapNavi.getNaviPath().getStartPoint(), mAMapNavi.getNaviPath().getEndPoint());
		// 步行路线查询完成监控页面埋点 DRSC
		String qualityTime = QualityHelp.instance().getQualityTime(2) + "ms";
		// Records result status 0 with the elapsed time as text, for example "1350ms".
		QualityMonitoringRecorder.instance().putQualityInfo(2, 0, qualityTime);
		ChaMaUtil.instance().monEvent(mActivity,
				"DRSC", "步行路线","","","","","","");
		ChaMaUtil.instance().monEventEnd(mActivity,
				"DRL", "步行路线");
	}

	/**
	 * Cleanup and the failure report come first; the code then only picks the toast text and
	 * decides what to log.
	 */
	private void onCalculateRouteFailure(int error) {
		endRequest();
		if (mNotifier != null) {
			mNotifier.onRequestfailed();
		}
		String info;
		// Code 2 chooses between two string resources: data_error when MapStatic.getAPNType()
		// returns -1, and net_error otherwise.
		if (error == 2) {
			if (-1 == MapStatic.getAPNType()) {
				info = mActivity.getString(R.string.data_error);
			} else {
				info = mActivity.getString(R.string.net_error);
			}

		} else if (error == 3) {
			info = "起点错误";

		} else if (error == 4) {
			info = "协议解析错误";

		} else if (error == 6) {
			info = "终点错误";

		} else if (error == 10) {
			info = "起点没有找到道路";

		} else if (error == 11) {
			info = "终点没有找到道路";

		} else if (error == 12) {
			info = "途经点没有找到道路";

		} else if (error == 13) {
			info = "用户Key非法或过期";

		} else if (error == 14) {
			info = "请求服务不存在";

		} else if (error == 15) {
			info = "请求服务响应错误";

		} else if (error == 16) {
			info = "无权限访问此服务";

		} else if (error == 17) {
			info = "请求超出配额";

		} else if (error == 18) {
			info = "请求参数非法";
		} else if (error == 20) {
			info = "请求超时";
		} else {
			// Any code not listed above, such as 5 or 19, gets the default message.
			info = "未知错误";
		}
		Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();

		// Code 20 shows its toast but sends no log, no quality record and no monitoring event.
		if (error != 20) {
			new LogUpdateManager(mActivity).sendWalkRouteCalc(error, mAMapNavi.getNaviPath().getStartPoint(), mAMapNavi.getNaviPath().getEndPoint());
			// Failure is recorded as status 1 with "-1" in place of a time.
			QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
			// Only codes 3, 6, 10, 11 and 12 send DRSC and end the DRL event. Other logged codes,
			// such as 2, send neither.
			if (error == 3 || error == 6 || error == 10
					|| error == 11 || error == 12) {			
				ChaMaUtil.instance().monEvent(mActivity,
						"DRSC", "步行路线","","","","","","");
				ChaMaUtil.instance().monEventEnd(mActivity,
						"DRL", "步行路线");
			}
		}
	}
}
