/*
 * Runs the on-map navigation status overlay: it binds the guidance panels, speed bubble, traffic
 * bar, lane strip, junction-image views and bottom bar from the hosting activity, then keeps them
 * in step with navigation data. Whole-route values arrive through initNaviInfo and per-tick
 * progress through updateInfo. Both write remaining distance, remaining time and road name into
 * fields that the NaviPlanStepTimer listener reads back to redraw the bottom bar and the speed
 * display. The panel setting (classic, simple or cross-image) and the screen orientation choose
 * which of several parallel views is shown, and showCrossImg/hideCrossImg swap between the
 * enlarged junction picture and the normal panel. onCreate must run before any update method,
 * because initView is where the view fields and the step timer are assigned. A delayed handler
 * message opens a GPS warning dialog when no position fix is reported in time.
 */
package com.autonavi.minimap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.ui.NaviBottomView;
import com.autonavi.jalnovio.ui.NaviCrossImgInfoLandscapeView;
import com.autonavi.jalnovio.ui.NaviCrossImgInfoView;
import com.autonavi.jalnovio.ui.NaviInfoLandscapeView;
import com.autonavi.jalnovio.ui.NaviInfoView;
import com.autonavi.jalnovio.ui.NaviSimpleInfoView;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.data.Distance;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.ToastUtil;
import com.autonavi.navi.NaviPlanStepTimer;
import com.autonavi.navi.laneinfo.LaneInfoView;
import com.autonavi.navi.naviwidget.AutoNaviTmcBarView;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * mActivity and mMap are not declared here, so they come from MapLayout through the super
 * constructor. The layout also registers itself as the click listener of the bottom bar (see
 * onClick).
 */
public class NaviStatusLayout extends MapLayout implements View.OnClickListener {
	// 经典面板
	private static final int CLASSIC_STATUS=0;
	// 简洁面板
	private static final int SIMPLE_STATUS=1;
	// 车道级面板
	private static final int CROSS_IMG_STATUS=2;
	
	private static final int TMC_BAR_MAX_DISTANCE=20*1000;
	/**
	 * In walking mode the traffic bar is never filled, rotation is ignored, and the speed label
	 * shows calories instead of a speed.
	 */
	private boolean mIsWalkNavi;
	/**
	 * In simulated navigation the speed comes from the stored emulator speed index instead of the
	 * location fix, and the expected-arrival view is hidden.
	 */
	private boolean mIsSimMode;
	
	private View mTrafficAndFeedBackView;
	private View mSpeedView;
	private View mProgressBar;
	private TextView mProgressBarText;
	private TextView mSpeedTextView;
	private TextView mSpeedUnitView;
	private View mStatusInfoView;
	private LaneInfoView mLaneInfoView;
	private NaviBottomView mBottomView;
	/**
	 * updateInfo sets this to the path's remaining length. It must be non-zero before the bottom
	 * bar's remaining text is written.
	 */
	private int mAllRemainedDistance;
	/**
	 * initNaviInfo sets this to the first guide's length, but only when there are two or more
	 * guides. updateInfo overwrites it with the whole path's remaining length.
	 */
	private int mRemainedDistance;
	/**
	 * Arrival clock text built in updateInfo and refreshed by updateTime.
	 */
	private String mExpectedTime;
	private String mCurrentRoadName;
	private View mLeftNaviInfoLayout;//左上角信息层(用来控制竖屏横屏显示隐藏)
	private View mRightNaviInfoLayout;//右上角信息层(用来控制竖屏横屏显示隐藏)
	private AutoNaviTmcBarView mTmcBarView;
	private View mCompassView;
	private NaviInfoView mGuideInfoView;//竖屏View
	private NaviInfoLandscapeView mGuideInfoLandscapeView;//横屏View
	private ServiceAreaInfoView mAreaInfoView;//高速出入口信息View
	private NaviCrossImgInfoView mCrossImgInfoView;//竖屏路口大图
	private NaviCrossImgInfoLandscapeView mNaviCrossImgInfoLandscapeView;//横屏路口大图
	private NaviSimpleInfoView mSimpleInfoView;//简约View
	private TextView mCrossImageRoadText;//简约View下的道路名称TextView
	private View mRefreshView;
	private View mBottomViews;//底部View层
	
	private TextView mCameraView;
	/**
	 * Metres to the next camera, copied from each NaviInfo and reused by onRecoverCamera.
	 */
	private int cameraRemainedDistance;
	// 面板显示状态 默认取设置中的面板类型
	private int mInfoViewStatus = AutoNaviSettingConfig.instance().naviPanel();
	
	/**
	 * The last NaviInfo received, kept so it can be replayed after layout or when the traffic bar
	 * is shown again, and read by setSpeed for the speed limit.
	 */
	private NaviInfo mNaviInfo;
	/**
	 * Seconds left on the route. It is multiplied by 1000 to get an arrival time in milliseconds.
	 */
	private int mRemainedTime;
	/**
	 * Periodic timer whose listener callbacks (mPlanStepTimerListener) redraw the remaining
	 * distance, time and speed.
	 */
	private NaviPlanStepTimer mPlanStepTimer;
	/**
	 * Changed only through updateGpsOpenStatus. While false, the speed shows a placeholder and the
	 * traffic bar is forced visible with a default colour.
	 */
	private boolean mGPSEnable=false;
	
	//终点临近判断标识
	private boolean mIsChecking = true;
	/**
	 * Built with Handler's no-argument constructor, so its messages run on the looper of the
	 * thread that constructs this layout.
	 */
	private GpsNotReadyHandler mGpsNotReadyHandler = new GpsNotReadyHandler();
	private float mCurrentSpeed ;//当前车速
	/**
	 * Loaded from preferences just before the end-point listener would be notified. When true, the
	 * notification is skipped.
	 */
	private boolean mHasRuntime = false;
	/**
	 * Once true, the traffic bar stays invisible and neither orientation loader touches the
	 * layout.
	 */
	private boolean mIsArrvie;
	/**
	 * Whether service-area data is ready. setVisible, onTouch and onRecoverCamera only touch the
	 * area view while this is true.
	 */
	private boolean mIsShowArea;
	
	/**
	 * While true, showCrossImg and hideCrossImg return at once.
	 */
	private boolean mIsOverview = false;
	
	/**
	 * Highest whole-number speed seen by updateLocation. Fractions are truncated before comparing.
	 */
	private int mMaxSpeed = 0;
	/**
	 * Only stores the two mode flags. No view is looked up until onCreate.
	 */
	public NaviStatusLayout(BaseActivity activity, MapView mapView, Map map, boolean isSimMode , boolean isWalkNavi){
		super(activity, mapView, map);
		this.mIsSimMode=isSimMode;
		this.mIsWalkNavi=isWalkNavi;
	}
	
	@Override
	public void setVisible(int visibility) {
		// Any other value, such as GONE, is turned into INVISIBLE, so the children keep their
		// space.
		if(visibility!=View.VISIBLE && visibility!=View.INVISIBLE){
			visibility=View.INVISIBLE;
		}
		// In landscape the landscape guide view takes the visibility whatever the panel setting
		// is. In portrait the classic or simple panel is chosen, and the cross-image setting
		// changes neither.
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(visibility);
		} else {
			// 根据面板类型设置View
			if(AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS){
				if(mGuideInfoView!=null){
					mGuideInfoView.setVisibility(visibility);
				}
			}else if(AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS){
				if(mSimpleInfoView!=null){
					mSimpleInfoView.setVisibility(visibility);
				}
			}
		}
		
		// The speed bubble stays hidden while the junction panel is showing. Without a GPS fix it
		// is forced VISIBLE with a placeholder, even when the layout is being hidden.
		if(mSpeedView!=null){
			if(!mGPSEnable ) {
				if(mCrossImgInfoView.getVisibility() == View.VISIBLE ) { //车道级面板
					mSpeedView.setVisibility(View.GONE);
				}else { //经典和简洁面板
					mSpeedTextView.setText("- -") ;
					mSpeedView.setVisibility(View.VISIBLE);
				}
			}else{
				if(mCrossImgInfoView.getVisibility() == View.VISIBLE ) { //车道级面板
					mSpeedView.setVisibility(View.GONE);
				}else { //经典和简洁面板
					mSpeedView.setVisibility(visibility);
				}
			}
		}
		
		if(mStatusInfoView!=null){
			mStatusInfoView.setVisibility(visibility);
		}
		
		if(mTmcBarView!=null){
			// When showing, a null tag on the bar gives INVISIBLE. Without a GPS fix the bar is
			// forced VISIBLE anyway. Arrival always keeps it invisible.
			if(visibility == View.VISIBLE &&!mIsArrvie){
				mTmcBarView.setVisibility(mTmcBarView.getTag()==null?View.INVISIBLE:View.VISIBLE);
				if(!mGPSEnable){
					mTmcBarView.setVisibility(View.VISIBLE);
				}
			} else{
				mTmcBarView.setVisibility(View.INVISIBLE);
			}
		}
		if(mLaneInfoView!=null){
			// showLaneInfo sets the tag to true and hideLaneInfo clears it, so a null tag means
			// there is no lane data and the strip stays GONE.
			if(visibility!=View.VISIBLE){
				mLaneInfoView.setVisibility(View.GONE);
			}else{
				mLaneInfoView.setVisibility(mLaneInfoView.getTag()==null?View.GONE:View.VISIBLE);
			}
		}
		
		if(mIsShowArea){
			mAreaInfoView.setVisibility(visibility);
		}
		
	}
	/**
	 * 设置状态条显示隐藏
	 * @param visibilay
	 */
	public void setTmcBarVisible(int visibilay){
		// The saved NaviInfo is replayed first, so the car position and colours are current before
		// the bar appears.
		if(visibilay == View.VISIBLE){
			if(mNaviInfo!=null){
				updateInfo(mNaviInfo);
			}
			if(!mIsArrvie){
				mTmcBarView.setVisibility(visibilay);
			}else{
				mTmcBarView.setVisibility(View.INVISIBLE);
			}
		}else{
			// Hiding the bar also hides a visible camera-distance label.
			if(mCameraView!=null && mCameraView.getVisibility()==View.VISIBLE){
				mCameraView.setVisibility(View.GONE);
			}
			mTmcBarView.setVisibility(visibilay);
		}
	}
	
	@Override
	public boolean isVisible() {
		
		// In portrait this checks the classic guide view and the simple view, whichever the panel
		// setting shows.
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			return mGuideInfoLandscapeView.getVisibility() == View.VISIBLE;
		}
		
		// The junction-image views are not checked. In portrait with the junction image up, both
		// checked views are GONE, so this returns false and lane or traffic updates do not reveal
		// their views.
		return mGuideInfoView.getVisibility() == View.VISIBLE || mSimpleInfoView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCreate() {
		
		// Must come first, because both settings loaders use the views found here.
		initView();
		// Walking navigation always uses the portrait arrangement, whatever the orientation.
		if (!mIsWalkNavi) {
			if (mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				loadLandscapeSettings();
			} else {
				loadPortraitSettings();
			}
		} else {
			loadPortraitSettings();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Walking navigation ignores rotation entirely. Otherwise any non-portrait orientation,
		// including undefined, gets the landscape arrangement.
		if(!mIsWalkNavi){
			if(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT && !mIsWalkNavi){
				loadLandscapeSettings();
			}else{
				loadPortraitSettings();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Removes a pending warning message so the dialog cannot open after the layout is gone.
		mGpsNotReadyHandler.cancel();
	}

	public void setOverview(boolean overview){
		// The cross image is hidden before the flag is set, because hideCrossImg does nothing once
		// overview is on.
		if(overview){
			hideCrossImg();
		}
		mIsOverview = overview;
	}
	
	/**
	 * 更新GPS提示文本显示
	 * @param gpsReady
	 */
	public void updateGpsReady(boolean gpsReady){
		// Each not-ready report restarts the full countdown. The dialog only appears after 180000
		// ms (3 minutes) pass with no ready report and no later not-ready report.
		if(!gpsReady){
			mGpsNotReadyHandler.invoke();
		}else{
			mGpsNotReadyHandler.cancel();
		}
	}
	
	/**
	 * 更新导航是否准备完成
	 * @param routeReady
	 * @param text
	 */
	public void updateRouteReady(boolean routeReady,CharSequence text){
		// The progress indicator shows only until the route is ready. The bottom bar gets the same
		// state and text.
		mProgressBar.setVisibility(routeReady?View.GONE:View.VISIBLE);
		mBottomView.setProgressView(routeReady,text);
		
	}
	
	public void showPauseNavi(){
		mBottomView.setContinueNaviBtnShow();
	}
	
	/**
	 * 获取继续导航按钮显示状态
	 * @return
	 */
	public boolean isNaviBtnShow(){
		return mBottomView.isBtnShow();
	}
	
	/**
	 * 更新GPS提示文本内容
	 * @param hintInfo
	 */
	public void updateHintInfo(String hintInfo){
		mProgressBarText.setText(hintInfo);
	}
	
	/**
	 * 设置GPS没定位时的提示文本内容
	 */
	public void updateGpsNotReadyHintInfo() {
		mProgressBarText.setText(getGpsNotReadyHintInfo());
		// A highlight colour of 0 stops the tapped link from being tinted. The LinkMovementMethod
		// is what lets the ClickableSpan receive taps.
		mProgressBarText.setHighlightColor(0);
		mProgressBarText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * 更新位置信息
	 * @param location
	 */
	public void updateLocation(MapNaviLocation location){
		// The speed is stored as a float and truncated to int for display. The timer is fed the
		// time, distance and road name from the last updateInfo.
		mCurrentSpeed = location.getSpeed();
		setMaxSpeed((int)mCurrentSpeed);
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName, (int)mCurrentSpeed+"");
	}
	
	private void setMaxSpeed(int speed) {
		if(speed > mMaxSpeed) {
			mMaxSpeed = speed;
		}
	}
	
	public int getMaxSpeed() {
		return mMaxSpeed;
	}

	/**
	 * 初始化更新NaviInfo
	 * @param naviInfo
	 */
	public void initNaviInfo(MapNavi naviInfo){
		// Fills every panel with start-of-route values taken from the whole path and its guide
		// list. A null navigator leaves everything unchanged.
		if(naviInfo == null){
			return;
		}
		//初始化赋值
		String nowRoadName = "";
		String nextRoadName = "";
		int iconType = 0;
		
		int allTime = 0;
		int allDistance = 0;
		// Any exception here, for example a null path or guide list, resets the names and icon to
		// their defaults. Fields assigned before the throw keep their new values.
		try {
			allTime = naviInfo.getNaviPath().getAllTime();
			RouteHelper.formatTime(naviInfo.getNaviPath().getAllTime());
			mRemainedTime=naviInfo.getNaviPath().getAllTime();
			allDistance = naviInfo.getNaviPath().getAllLength();
			RouteHelper.formatDistance(naviInfo.getNaviPath().getAllLength());
			mAllRemainedDistance=naviInfo.getNaviPath().getAllLength();
			
			List<MapNaviGuide> guides=naviInfo.getNaviGuideList();
			int size = guides.size();
			// With two or more guides, the current road is the first guide, the next road is the
			// second, the distance to the next manoeuvre is the first guide's length, and the icon
			// comes from the second guide.
			if(size >1){//两个以上
				nowRoadName = guides.get(0).getName();
				nextRoadName = guides.get(1).getName();
				mRemainedDistance=guides.get(0).getLength();
				RouteHelper.formatDistance(guides.get(0).getLength());
				if(guides.size() > 1) {
					iconType =  guides.get(1).getIconType();
				}else {
					iconType =  guides.get(0).getIconType();
				}
				// Empty or null names are replaced by the unnamed-road label so the views never
				// show blank text.
				if(nowRoadName == null || nowRoadName.length() == 0){
					nowRoadName = "无名称道路";
				}
				nextRoadName = (nextRoadName == null || nextRoadName.length() == 0) ? "无名称道路" : nextRoadName;
			}else if(size == 1){//一个
				nowRoadName = guides.get(0).getName();
				if(nowRoadName == null || nowRoadName.length() == 0){
					nowRoadName = "无名称道路";
				}
				RouteHelper.formatDistance(guides.get(0).getLength());
				nextRoadName = "目的地";
			}
		} catch (Exception e) {
			nowRoadName = "";
			nextRoadName = "";
			iconType = 0;
		}
		Distance dis= MapUtil.getColorLengDesc(mAllRemainedDistance);
		// A zero remaining distance, for example when the path could not be read, leaves the
		// bottom bar untouched.
		if (mAllRemainedDistance != 0) {
			mBottomView.setRemainedDistanceTime("剩余" + dis.getmNUM()
					+ dis.getmUNIT() + " " + RouteHelper.formatTime(mRemainedTime));
			mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
			mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
		}
		if (!mIsWalkNavi ) {
			if(naviInfo.getNaviPath()!=null){
				// Traffic states are requested over the whole path, from 0 to its total length.
				List<MapTrafficStatus> trafficStatuses=naviInfo.getTrafficStatuses(-1,0,naviInfo.getNaviPath().getAllLength());
				if(trafficStatuses!=null){
					// At the route start the car position is 1. This matches updateInfo's
					// remaining/total ratio when nothing has been travelled yet.
					mTmcBarView.setCarPosition(1);
					mTmcBarView.update(trafficStatuses);
					
					if(isVisible() && !mIsArrvie){
						mTmcBarView.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
		}
		
		//设置默认界面赋值  
		//经典
		mGuideInfoView.setNowRoadName(nowRoadName);
		mGuideInfoLandscapeView.setNowRoadName(nowRoadName);
		
		mGuideInfoView.setNextRoadName(nextRoadName);
		mGuideInfoLandscapeView.setNextRoadName(nextRoadName);
		
		// switchStrFromMeter returns the number at index 0 and the unit at index 1. Both are sent
		// to every panel so a panel switch shows current text.
		String[] str = NaviUtilTools.switchStrFromMeter(mRemainedDistance);
		mGuideInfoView.setNextRoadDis(str[0]);
		mGuideInfoView.setNextRoadDisUnit(str[1]);
		
		mGuideInfoLandscapeView.setNextRoadDis(str[0]);
		mGuideInfoLandscapeView.setNextRoadDisUnit(str[1]);
		
		// The timer is seeded with whole-route time and length and a speed of "0".
		mPlanStepTimer.setPlanStepChanged(allTime, allDistance, nowRoadName, "0");
		mGuideInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		
		mCrossImgInfoView.setNextRoadName(nextRoadName);
		mNaviCrossImgInfoLandscapeView.setNextRoadName(nextRoadName);
		mCrossImgInfoView.setNextRoadDis(str[0]);
		mCrossImgInfoView.setNextRoadDisUnit(str[1]);

		mNaviCrossImgInfoLandscapeView.setNextRoadDis(str[0]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDisUnit(str[1]);
		
		mCrossImgInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		
		mSimpleInfoView.setNextRoadDis(str[0]);
		mSimpleInfoView.setNextRoadDisUnit(str[1]);
		mSimpleInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
	
		mCrossImageRoadText.setText(nowRoadName);//顶部currentRoad
	}
	/**
	 * 更新Info信息
	 * @param naviInfo
	 */
	public void updateInfo(NaviInfo naviInfo){
		// The info is stored before the null check, so passing null clears the saved info and
		// later replays do nothing.
		mNaviInfo=naviInfo;
		if(naviInfo==null){
			return;
		}
		// Path and steps come from the MapNavi singleton, not from naviInfo. Each early return
		// below leaves all views as they were.
		MapNavi naviInfo1 = MapNavi.getInstance(mActivity);
		MapNaviPath path = naviInfo1.getNaviPath();
		if(path == null){
			return;
		}
		List<MapNaviStep> maps = path.getSteps();
		if(maps == null){
			return;
		}
		int curSegment=naviInfo.getCurStep();
		// Guards against a step index outside the path's step list, such as -1 before guidance
		// starts.
		if(curSegment < 0 || curSegment >= maps.size()){
			return;
		}
		
		MapNaviStep segmentStep=maps.get(curSegment);
		if(segmentStep== null){
			return;
		}
		int segmentTotalDistance=segmentStep.getLength();//当前路段总长
		int segmentRemainedDistance=naviInfo.getCurStepRetainDistance();//当前路段剩余长度
		String nowRoadName =naviInfo.getCurrentRoadName();//当前道路名
		String nextRoadName = naviInfo.getNextRoadName();//下个道路名	
		int iconType=naviInfo.getIconType();//方向图标
		
		int totalLength = path.getAllLength();//总长度
		int remainedLength = naviInfo.getPathRetainDistance();//路径剩余长度
		// Metres already driven. Walking mode converts this to calories.
		int travelledLength = path.getAllLength() - naviInfo.getPathRetainDistance();
		int remainedTime = naviInfo.getPathRetainTime();//剩余时间
		cameraRemainedDistance = naviInfo.getCameraDistance(); //摄像头距离
		if (!mIsWalkNavi) {
			List<MapTrafficStatus> trafficStatuses = naviInfo1.getTrafficStatuses(-1, 0, path.getAllLength());
			if(trafficStatuses!=null){
				// The car position is the remaining fraction; for example, 3000 of 12000 metres
				// left gives 0.25. Float division by a total of 0 gives NaN or Infinity instead of
				// throwing.
				mTmcBarView.setCarPosition((float) remainedLength / (float) totalLength);
				mTmcBarView.update(trafficStatuses);
				
				if(isVisible() && !mIsArrvie){
					mTmcBarView.setVisibility(View.VISIBLE);
				}
				
			}
			
		}
		
		// Fraction of the current step already travelled; for example, a 500 m step with 200 m
		// left gives 0.6. A step length of 0 gives NaN or Infinity.
		double rate=(segmentTotalDistance-segmentRemainedDistance)/(double)segmentTotalDistance;
		
		//设置默认界面赋值  
		//经典
		if(mInfoViewStatus==CLASSIC_STATUS){
			mGuideInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			mGuideInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			
		//车道级
		}else if(mInfoViewStatus==CROSS_IMG_STATUS){
			mCrossImgInfoView.setSegWidthRate(rate);
			mCrossImgInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			
			mNaviCrossImgInfoLandscapeView.setSegWidthRate(rate);
			mNaviCrossImgInfoLandscapeView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
			
		//简洁
		}else if(mInfoViewStatus == SIMPLE_STATUS){
			mSimpleInfoView.setRoadSign(NaviHelper.formatNaviTurnIcon(iconType));
		}
		
		// Both remaining-distance fields take the path total, which the timer callbacks then show
		// in the bottom bar.
		mRemainedDistance = remainedLength;	//剩余距离
		mAllRemainedDistance = remainedLength;//总剩余距离
		mRemainedTime =remainedTime;//总剩余时间
		// For example, 1800 s left at 14:10 gives "14:40" followed by the arrival suffix.
		long arrivedTimeLong=System.currentTimeMillis()+mRemainedTime*1000;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		mExpectedTime = formatter.format(new Date(arrivedTimeLong)) + "到达";
		
		mCurrentRoadName=nowRoadName;
		if(mIsSimMode){
			// Simulated speed comes from the stored speed index, with a default of 1 here.
			int speedIndex=mActivity.getSharedPreferences("SharedPreferences",Activity.MODE_PRIVATE).getInt("emulatorSpeedIndex",1);		
			mCurrentSpeed=NaviHelper.formatSimSpeed(speedIndex);
		}
		mPlanStepTimer.setPlanStepChanged(mRemainedTime, mRemainedDistance, mCurrentRoadName,(int)mCurrentSpeed+"");
		// Walking mode reuses the speed label for calories burned over the distance travelled.
		if(mIsWalkNavi){
			int cal=RouteHelper.convertToCalorie(travelledLength);
			mSpeedTextView.setText(cal+"");
			mSpeedUnitView.setText("大卡");
		}
		mGuideInfoView.setNowRoadName(nowRoadName);
		mGuideInfoLandscapeView.setNowRoadName(nowRoadName);
		mGuideInfoView.setNextRoadName(nextRoadName);
		mGuideInfoLandscapeView.setNextRoadName(nextRoadName);
		// The next-road distance is what is left of the current step, not of the whole path.
		String str[] = NaviUtilTools.switchStrFromMeter(segmentRemainedDistance);
		mGuideInfoView.setNextRoadDis(str[0]);
		mGuideInfoView.setNextRoadDisUnit(str[1]);
		mGuideInfoLandscapeView.setNextRoadDis(str[0]);
		mGuideInfoLandscapeView.setNextRoadDisUnit(str[1]);
		
		mCrossImgInfoView.setNextRoadName(nextRoadName);
		mCrossImgInfoView.setNextRoadDis(str[0]);
		mCrossImgInfoView.setNextRoadDisUnit(str[1]);
		mNaviCrossImgInfoLandscapeView.setNextRoadName(nextRoadName);
		mNaviCrossImgInfoLandscapeView.setNextRoadDis(str[0]);
		mNaviCrossImgInfoLandscapeView.setNextRoadDisUnit(str[1]);
		
		mSimpleInfoView.setNextRoadDis(str[0]);
		mSimpleInfoView.setNextRoadDisUnit(str[1]);
		
		mCrossImageRoadText.setText(nowRoadName);
		
		// 设置摄像头显示
		if(this.cameraRemainedDistance>0&&!mIsStopNavi) {
			mCameraView.setText(this.cameraRemainedDistance+"米");
			mCameraView.setVisibility(View.GONE);
		} else {
			mCameraView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示车道线信息（老的自绘车道线接口）
	 * @param lanes
	 * @param lanesNum
	 */
	public void showLaneInfo(byte[] lanes,byte[] lanesNum){
		// Old lane items are cleared first. Setting the tag to true marks that lane data is
		// present, which setVisible checks.
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setTag(true);
		
		if(isVisible()){
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
		
		
		// lanesNum must be at least as long as lanes, because it is read at the same index. Lanes
		// whose value is 15 get no item.
		for (int i=0;i<lanes.length;i++){
			byte oneLane=lanes[i];
			byte num=lanesNum[i];
			if(oneLane==15){
				continue;
			}
			mLaneInfoView.addItemView(oneLane,num);
		}
	}
	
	/**
	 * 显示车道线信息
	 * @param lanes
	 */
	public void showLaneInfo(MapLaneInfo[] lanes){
		// The junction panel gets the same lanes first, so both strips hold identical data.
		mCrossImgInfoView.showLaneInfo(lanes);
		
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setTag(true);
		
		// The standalone strip only shows while the layout is visible and the junction panel is
		// GONE. While the junction panel is visible the strip is kept GONE.
		if(isVisible() && (mCrossImgInfoView.getVisibility() == View.GONE)){
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
		if(mCrossImgInfoView.getVisibility()==View.VISIBLE){
			mLaneInfoView.setVisibility(View.GONE);	
		}
		
		for (int i=0;i<lanes.length;i++){
			MapLaneInfo oneLane=lanes[i];
			mLaneInfoView.addItemView(oneLane.backType, oneLane.selectType);
		}
	}
	
	/**
	 * 显示路口放大图
	 * @param enlargedBitmap
	 */
	public void showCrossImg(Bitmap enlargedBitmap){
		// Switches to the junction picture when the setting allows it or in simulation. Otherwise
		// it falls back to the configured panel. The bitmap must be non-null on the branches that
		// use it.
		if(mIsOverview){
			return;
		}
		
		if(AutoNaviSettingConfig.instance().showCrossImg()|| mIsSimMode){
			// The status change makes updateInfo refresh the junction views' progress and icon
			// instead of the classic ones.
			mInfoViewStatus = CROSS_IMG_STATUS;
			mCrossImgInfoView.setVisibility(View.VISIBLE);
			mNaviCrossImgInfoLandscapeView.setVisibility(View.VISIBLE);
			// The height is scaled before dividing by the width, so the ratio is not truncated; e.g.
			// 1080*300/400 = 810. A bitmap width of 0 throws ArithmeticException.
			int height = NaviUtilTools.getScreenInfo(mActivity).widthPixels*enlargedBitmap.getHeight()/enlargedBitmap.getWidth();
			mCrossImgInfoView.setCrossImg(enlargedBitmap,height);
			mNaviCrossImgInfoLandscapeView.setCrossImg(enlargedBitmap,height);
		
			// The picture replaces the guide panels, traffic and feedback row, and bottom bar.
			// Only the road name strip stays visible above it.
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(View.GONE);
			mSimpleInfoView.setVisibility(View.GONE);
			
			mSpeedView.setVisibility(View.INVISIBLE);
			mTrafficAndFeedBackView.setVisibility(View.GONE);
			mBottomViews.setVisibility(View.GONE);
			
			mCrossImageRoadText.setVisibility(View.VISIBLE);
		}else{
			// With the setting off, the classic panel ignores the picture and stays in normal
			// mode.
			if(AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS){
				mInfoViewStatus = CLASSIC_STATUS;
				mCrossImgInfoView.setVisibility(View.GONE);
				mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
				
				mGuideInfoView.setVisibility(View.VISIBLE);
				mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
				mSimpleInfoView.setVisibility(View.GONE);
				
				mBottomViews.setVisibility(View.VISIBLE);
				mCrossImageRoadText.setVisibility(View.GONE);
			} else if(AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS) {
				// The simple panel still shows the junction views with the picture, even with the
				// setting off.
				mInfoViewStatus = SIMPLE_STATUS;
				mCrossImgInfoView.setVisibility(View.VISIBLE);
				mNaviCrossImgInfoLandscapeView.setVisibility(View.VISIBLE);
				
				mGuideInfoView.setVisibility(View.GONE);
				mGuideInfoLandscapeView.setVisibility(View.GONE);
				mSimpleInfoView.setVisibility(View.GONE);
				
				int height = NaviUtilTools.getScreenInfo(mActivity).widthPixels*enlargedBitmap.getHeight()/enlargedBitmap.getWidth();
				mCrossImgInfoView.setCrossImg(enlargedBitmap,height);
				mNaviCrossImgInfoLandscapeView.setCrossImg(enlargedBitmap,height);
				
				mSpeedView.setVisibility(View.GONE);
				mTrafficAndFeedBackView.setVisibility(View.GONE);
				mBottomViews.setVisibility(View.GONE);
				mCrossImageRoadText.setVisibility(View.VISIBLE);
			}
		}
		
		// Any over-speed flashing is cleared before the bubble's visibility is changed below.
		if(mSpeedView.getAnimation()!=null){
			stopFlick(mSpeedView);
		}
		if(mCrossImgInfoView.getVisibility() == View.VISIBLE){
			mSpeedView.setVisibility(View.GONE);
		}else{
			mSpeedView.setVisibility(View.VISIBLE);
		}
		
		// INVISIBLE, not GONE, is used so hideCrossImg can tell the strip was hidden here and
		// restore it.
		if(mLaneInfoView.getVisibility() == View.VISIBLE) {
			mLaneInfoView.setVisibility(View.INVISIBLE);
		}
		// After this the bubble ends either GONE or INVISIBLE, never VISIBLE, while the picture is
		// up.
		if(mSpeedView.getVisibility() == View.VISIBLE) {
			mSpeedView.setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	public void hideCrossImg(){
		if(mIsOverview){
			return;
		}
		
		// Restores the bottom bar, speed bubble and traffic row that showCrossImg hid, then the
		// panel setting decides the guide views.
		mBottomViews.setVisibility(View.VISIBLE);
		mCrossImageRoadText.setVisibility(View.GONE);
		
		mSpeedView.setVisibility(View.VISIBLE);
		mTrafficAndFeedBackView.setVisibility(View.VISIBLE);
		if(AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS){
			mInfoViewStatus = CLASSIC_STATUS;
			mCrossImgInfoView.setVisibility(View.GONE);
			mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
			
			mGuideInfoView.setVisibility(View.VISIBLE);
			mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
			mSimpleInfoView.setVisibility(View.GONE);
		}else if(AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS){
			mInfoViewStatus = SIMPLE_STATUS;
			mCrossImgInfoView.setVisibility(View.GONE);
			mNaviCrossImgInfoLandscapeView.setVisibility(View.GONE);
			
			mGuideInfoView.setVisibility(View.GONE);
			mGuideInfoLandscapeView.setVisibility(View.VISIBLE);
			mSimpleInfoView.setVisibility(View.VISIBLE);
		}
		
		// Only a strip that showCrossImg made INVISIBLE is brought back. A GONE strip (no lane
		// data) stays hidden.
		if(mLaneInfoView.getVisibility()==View.INVISIBLE){
			mLaneInfoView.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateTime(){
		
		// With no remaining time, the arrival text is left as it was.
		if(mRemainedTime != 0){
			mExpectedTime = NaviUtilTools.getExpectedTime(mRemainedTime);
			mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
			mBottomView.setExpectedTime(mExpectedTime);
		}
		// 0: 自动切换日夜模式
		if( AutoNaviSettingConfig.instance().dayAndNightModel() == 0 ) {
			if(NaviUtilTools.isDayTime()) {
				mMap.setMapType(0);
			}else{
				mMap.setMapType(1);
			}
		}
	}
	
	public void updateGpsOpenStatus(boolean gpsEnable){
		// Only records the flag. The views change on the next setVisible call or timer tick.
		mGPSEnable=gpsEnable;
	}
	
	public void hideLaneInfo(){
		// A null tag makes setVisible keep the strip GONE until new lane data arrives.
		mCrossImgInfoView.hideLaneInfo();
		mLaneInfoView.setTag(null);
		mLaneInfoView.removeAllViews();
		mLaneInfoView.setVisibility(View.GONE);
	}
	
	/**
	 * All views are found through the activity, so its content view must already contain these
	 * ids.
	 */
	private void initView() {
		
		mLeftNaviInfoLayout = mActivity.findViewById(R.id.left_layout);
		mRightNaviInfoLayout = mActivity.findViewById(R.id.relativeLayoutTitle);
		mTmcBarView = (AutoNaviTmcBarView) mActivity.findViewById(R.id.view_tmcBar);
		mCrossImageRoadText = (TextView) mActivity.findViewById(R.id.cross_img_road_name);
		mBottomViews = mActivity.findViewById(R.id.bottom_views_layout);
		
		mLaneInfoView = (LaneInfoView) mActivity.findViewById(R.id.laneinfo_view);
		mAreaInfoView = (ServiceAreaInfoView) mActivity.findViewById(R.id.service_info);
		mGuideInfoView = (NaviInfoView) mActivity.findViewById(R.id.navi_info_view);
		
		mGuideInfoLandscapeView = (NaviInfoLandscapeView) mActivity.findViewById(R.id.navi_info_landscape_view);
		mCrossImgInfoView = (NaviCrossImgInfoView) mActivity.findViewById(R.id.navi_cross_img_info_view);
		mNaviCrossImgInfoLandscapeView = (NaviCrossImgInfoLandscapeView) mActivity.findViewById(R.id.navi_cross_img_info_landscape_view);
		mSimpleInfoView = (NaviSimpleInfoView) mActivity.findViewById(R.id.navi_simple_info_view);
		
		mBottomView = (NaviBottomView)mActivity.findViewById(R.id.bottom_view);
		mBottomView.setOnClickListener(this);
		
		mRefreshView = mActivity.findViewById(R.id.navi_refresh_btn);
		mRefreshView.setOnClickListener(mRefreshViewClickListener);
		
		// Only the simple panel is swapped in here. Other settings keep the layout's initial
		// visibility.
		if(AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS){
			mGuideInfoView.setVisibility(View.GONE);
			mSimpleInfoView.setVisibility(View.VISIBLE);
		}
		
		mCompassView = mActivity.findViewById(R.id.compass);
		
		mTrafficAndFeedBackView = mActivity.findViewById(R.id.traffic_feedback);
		
		
		mStatusInfoView = mActivity.findViewById(R.id.relativeLayout1);
		
		mSpeedTextView = (TextView) mActivity.findViewById(R.id.name_or_speed);
		
		mSpeedUnitView = (TextView) mActivity.findViewById(R.id.speed_unit);
		// Walking mode labels the speed field as calories from the start.
		if(mIsWalkNavi){
			mSpeedUnitView.setText("大卡");
		}
		mSpeedView = mActivity.findViewById(R.id.speed_view);
		mSpeedView.setVisibility(View.VISIBLE);
		
		mProgressBar = mActivity.findViewById(R.id.progress);
		// The progress indicator starts hidden in simulation and shown otherwise.
		mProgressBar.setVisibility(mIsSimMode?View.GONE:View.VISIBLE);
		
		mProgressBarText=(TextView)mActivity.findViewById(R.id.progress_bar_text);
		mCameraView = (TextView) mActivity.findViewById(R.id.distanceElectronicEyeText);
		mCameraView.setVisibility(View.GONE);
		
		// 计算路程剩余时间
		mPlanStepTimer = new NaviPlanStepTimer(mActivity, mPlanStepTimerListener);
		mPlanStepTimer.startPlanStep();
		// Remembers the current day/night mode so onDayAndNightChange only shows a toast when the
		// mode really changes.
		dayAndNightModel = AutoNaviSettingConfig.instance().dayAndNightModel();
	}
	
	private int dayAndNightModel;
	
	private void loadPortraitSettings(){
		// After arrival the layout is left as it is.
		if(mIsArrvie){
			return;
		}
		
		if(!mIsWalkNavi) {
			mTmcBarView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) mTmcBarView.getLayoutParams();
			// The traffic bar gets an 8 dp left margin in portrait.
			barParams.leftMargin=ResUtil.dipToPixel(mActivity, 8);
			mTmcBarView.setLayoutParams(barParams);
			DisplayMetrics displayMetrics=new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// The bar height is two-fifths of the screen height, with integer division first:
			// 1920/5*2 = 768, and 1921 also gives 768.
			mTmcBarView.settmcBarHeight(displayMetrics.heightPixels/5*2);
			if(!mGPSEnable && mTmcBarView != null) {
				mTmcBarView.setDefaultColor(displayMetrics.heightPixels/5*2);
			}
			// The car position waits for the next layout pass, when the bar has its new size.
			setTmcBarCarPosition();
		}
		// The status strip is stretched to full width and wraps its height.
		ViewGroup.LayoutParams params = mStatusInfoView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mStatusInfoView.setLayoutParams(params);
		
		// Portrait uses the top-right info layer and hides the left one.
		mLeftNaviInfoLayout.setVisibility(View.GONE);
		mRightNaviInfoLayout.setVisibility(View.VISIBLE);
	}
	
	private void loadLandscapeSettings(){
		if(mIsArrvie){
			return;
		}
		
		// No walking check is made here; the callers only use this method outside walking mode.
		mTmcBarView.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams tmcBarParam = (RelativeLayout.LayoutParams) mTmcBarView.getLayoutParams();
		mTmcBarView.setLayoutParams(tmcBarParam);
		DisplayMetrics displayMetrics=new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		mTmcBarView.settmcBarHeight(displayMetrics.heightPixels/5*2);
		if(!mGPSEnable && mTmcBarView != null) {
			mTmcBarView.setDefaultColor(displayMetrics.heightPixels/5*2);
		}
		
		// Landscape shows the left info layer and hides the top-right one.
		mLeftNaviInfoLayout.setVisibility(View.VISIBLE);
		mRightNaviInfoLayout.setVisibility(View.GONE);
		setTmcBarCarPosition();
	}
	
	private void stopFlick(View view){
		if(view==null){
			return ;
		}
		view.clearAnimation();
	}
	private void startFlick(View view) {
		if(view==null){
			return;
		}
		// Opacity goes from 1 to 0.2 over 500 ms and back, repeating until stopFlick clears it, so
		// one full pulse takes 1 s.
		AlphaAnimation alpha=new AlphaAnimation(1,0.2f);
		alpha.setDuration(500);
		alpha.setInterpolator(new LinearInterpolator());
		alpha.setRepeatCount(Animation.INFINITE);
		alpha.setRepeatMode(Animation.REVERSE);
		view.startAnimation(alpha);
		
	}
	
	/**
	 * At most one warning message is pending, because invoke removes any earlier one before
	 * posting.
	 */
	class GpsNotReadyHandler extends Handler{
		private static final int MSG_INVOKE = 0;
		private static final int INVOKE_ELAPSE = 180000;
		
		public void invoke(){
			removeMessages(MSG_INVOKE);
			sendEmptyMessageDelayed(MSG_INVOKE, INVOKE_ELAPSE);
		}
		public void cancel(){
			removeMessages(MSG_INVOKE);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Any failure while building or showing the dialog is swallowed so it does not escape
			// the handler.
			if(msg.what == MSG_INVOKE){
				try{
					showGpsNotReadyWarningDialog();
				}catch(Throwable tr){}
			}
		}
	}

	private void setTmcBarCarPosition(){
		// One-shot layout listener. After the next layout it replays the saved info, or else
		// initialises from the navigator's path, then removes itself. API levels below 16 only
		// have the older removal method.
		mTmcBarView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						if(mTmcBarView!=null){
							if(mNaviInfo!=null){
								updateInfo(mNaviInfo);
							}else if(MapNavi.getInstance(mActivity).getNaviPath()!=null){
								initNaviInfo(MapNavi.getInstance(mActivity));
							}
						}
						if (Build.VERSION.SDK_INT < 16) {
							mTmcBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        } else {
					        		mTmcBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					        }
					}
				}
		);
	}
	
	private SpannableString getGpsNotReadyHintInfo(){
		// The last two characters of the hint become a blue link that opens the GPS warning
		// dialog.
		SpannableString ss = new SpannableString("正在等待GPS定位结果,长时间未搜星成功,点击这里");
		ss.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				showGpsNotReadyWarningDialog();
			}
		}, ss.length() - 2, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(
				new ForegroundColorSpan(0xFF1C7AF7),
				ss.length() - 2, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		
		return ss;
	}
	private void showGpsNotReadyWarningDialog() {
		View viewMainDialog = LayoutInflater.from(mActivity).inflate(R.layout.waring_dialog_gps, null);
		TextView downgps = (TextView)viewMainDialog.findViewById(R.id.btn_down_gps);
		// The tool button's label changes when a launch intent exists for the external GPS test
		// package.
		if (mActivity.getPackageManager().getLaunchIntentForPackage("com.chartcross.gpstestplus") != null) {
			downgps.setText("打开GPS检测工具");
		}
		// The negative button ends navigation. The positive button restarts the three-minute
		// countdown.
		final CustomSimpleDialog simpleDialog = CmccDialogBuilder.buildCommonDialog(mActivity, mActivity.getString(R.string.caution), ""
						, "取消导航", "重试搜星", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								((NaviActivity)mActivity).exit(false);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								mGpsNotReadyHandler.invoke();
							}
						});
		// Dismissing with back also restarts the countdown, so the warning returns if there is
		// still no fix.
		simpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mGpsNotReadyHandler.invoke();
			}
		});
		// The tool button launches the GPS test app if it is installed. Otherwise it opens a help
		// page in the browser and ends navigation.
		downgps.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			simpleDialog.dismiss();
			Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.chartcross.gpstestplus");
			if(intent != null ){
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			mActivity.startActivity(intent);
			} else {
				Intent _tIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://navi.example/client/mobileNav/GPS_test.html"));
				mActivity.startActivity(_tIntent);
				
				((NaviActivity)mActivity).exit(false);
			}
		}
	});
		simpleDialog.setView(viewMainDialog);
		simpleDialog.show();
	}

	@Override
	public void onClick(View v) {
		// A tap on the bottom bar clears its progress state and re-centres the map on the car.
		mBottomView.setProgressView(true, "");
		
		if(mActivity != null && mActivity instanceof NaviActivity){
			((NaviActivity)mActivity).restoreCenter();
		}
	}

	/**
	 * The callbacks read the fields written by initNaviInfo and updateInfo. The builder arguments
	 * they receive are not used.
	 */
	private NaviPlanStepTimer.NaviPlanStepTimerListener mPlanStepTimerListener = new NaviPlanStepTimer.NaviPlanStepTimerListener() {
		@Override
		public void setRouteRemainTime(SpannableStringBuilder ssb) {
			Distance dis= MapUtil.getColorLengDesc(mAllRemainedDistance);
			if(mAllRemainedDistance!=0){
				mBottomView.setRemainedDistanceTime("剩余" + dis.getmNUM()+dis.getmUNIT()+" "+RouteHelper.formatTime(mRemainedTime));
				mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
				mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
			}
		}
		@Override
		public void setRouteRemainDis(SpannableStringBuilder ssb) {
			Distance dis= MapUtil.getColorLengDesc(mAllRemainedDistance);
			if(mAllRemainedDistance!=0){
				mBottomView.setRemainedDistanceTime("剩余" + dis.getmNUM()+dis.getmUNIT()+" "+RouteHelper.formatTime(mRemainedTime));
				mBottomView.setExpectedTimeViewVisible(!mIsSimMode);
				mBottomView.setExpectedTime(NaviUtilTools.getExpectedTime(mRemainedTime));
		
			}
			// The end-point check runs only while mIsChecking is true. A checkDistance result of 1
			// notifies the listener unless the mHasRuntime preference is set.
			if(getCheckIndex()) {
				if(checkDistance() == 1) {
					getmHasRuntime();
					if(!mHasRuntime)
						mOnEndPointNearListener.OnEndPointNear(false);
				}else {
					checkDistance();
				}
				
			}
		}
		@Override
		public void setCurrentRoadName(CharSequence address) {
			// Both road-name and speed ticks only refresh the speed display, and only outside
			// walking mode.
			if(!mIsWalkNavi){
				setSpeed();
			}
		}
		@Override
		public void setCurrentSpeed(SpannableStringBuilder ssb) {
			if(!mIsWalkNavi){
				setSpeed();
			}
		}
		
		private void setSpeed(){
			// In simulation the value shown is fixed for walking (5) or comes from the stored
			// speed index with a default of 0. A real negative speed is clamped to 0.
			if(mIsSimMode){
				if(mIsWalkNavi){
					mSpeedTextView.setText("5");
				}else{
					SharedPreferences pref= mActivity.getSharedPreferences("SharedPreferences", Activity.MODE_PRIVATE);
					mSpeedTextView.setText(String.valueOf(NaviHelper.formatSimSpeed(pref.getInt("emulatorSpeedIndex",0))));
					mCrossImgInfoView.setSpeed(null, pref.getInt("emulatorSpeedIndex", 0));
				}
			}else{
				if(!mGPSEnable){
					mSpeedTextView.setText("- -") ;
				}else{
					
						if(mCurrentSpeed > 0){
							mSpeedTextView.setText((int)mCurrentSpeed+"") ;
						}else{
							mCurrentSpeed = 0;
							mSpeedTextView.setText("0");
						}
					mCrossImgInfoView.setSpeed(null, (int)mCurrentSpeed);
				}
			}
			if(mNaviInfo!=null){
				mCrossImgInfoView.setSpeed(mNaviInfo,(int)mCurrentSpeed);
				
				// Over-speed means a camera is present, its type is 0 and the limit is below the
				// current speed. The bubble and its text then turn red.
				if(mNaviInfo.getCameraCoord()!=null&&mNaviInfo.getCameraType()==0&&mNaviInfo.getLimitSpeed()<mCurrentSpeed){
					// Flashing starts only once, and not while the junction panel is visible.
					if(mSpeedView.getAnimation()==null && (mCrossImgInfoView.getVisibility() != View.VISIBLE) ){
						startFlick(mSpeedView);
					}
					mSpeedView.setBackgroundResource(R.drawable.navi_heigh__speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
					mSpeedUnitView.setTextColor(getActivity().getResources().getColor(R.color.solid_red));
				}else{
					if(mSpeedView.getAnimation()!=null){
						stopFlick(mSpeedView);
					}
					mSpeedView.setBackgroundResource(R.drawable.navi_speed_circle_background_view_selecter);
					mSpeedTextView.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
					mSpeedUnitView.setTextColor(getActivity().getResources().getColor(R.color.title_blue));
				}
			}
		}
	};
	
	/**
	 * Formats the seconds left from the last update.
	 */
	public String getRetainTime() {
		return RouteHelper.formatTime(mRemainedTime);
	}


	/**
	 * The mode argument is not used. Calling this reruns initNaviInfo, which also resets the guide
	 * panels to start-of-route text.
	 */
	public void updateTmcBar(int mode) {
		if (!mIsWalkNavi) {
			MapNavi naviInfo1 = MapNavi.getInstance(mActivity);
			initNaviInfo(naviInfo1);
		}
		
	}


	public void showRoadSwitchView(String roadName) {
		mBottomView.showRoadSwitchView(roadName);
	}
	
	public void setIsArrive(boolean IsArrvie) {
		mIsArrvie = IsArrvie;
	}
	
	/**
	 * 读取mHasRuntime配置
	 * 
	 */
	private void getmHasRuntime() {
		// Read from the "SharedPreferences" file; a missing key counts as false.
		SharedPreferences pre = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		mHasRuntime = pre.getBoolean("mHasRuntime", false);
	}
	
	/**
	 * 距离检测
	 * 
	 * 
	 */
	private int checkDistance() {
		String distance= "";
		
		if(distance.contains("距终点")) {
			String[] temp = distance.split("点");
			String temp_ = temp[1];
			temp_ = temp_.split("公")[0];
			float num = Float.valueOf(temp_).floatValue();
			if(num <= 0) {
				return 0;
			}else {
				if(num > 2) {
					return 2;
				}else {
					return 1;
				}
			}
		}else {
			return 0;
		}
	}
	
	//监听
	private OnEndPointNearListener mOnEndPointNearListener;
	/**
	 * Called from the remaining-distance callback when the end point is near.
	 */
	public void setOnEndPointNearListener (NaviStatusLayout.OnEndPointNearListener onEndPointNearListener) {
		mOnEndPointNearListener = onEndPointNearListener;
	}
	
	public NaviStatusLayout.OnEndPointNearListener getOnEndPointNearListener () {
		return mOnEndPointNearListener;
	}
	
	//终点临近标识set方法
	public void setCheckIndex(boolean b) {
		// Turns the end-point-near check in the remaining-distance callback on or off.
		mIsChecking = b;
	}
	
	public boolean getCheckIndex() {
		return mIsChecking;
	}
	
	//终点临近判断接口
	public interface OnEndPointNearListener {
		public void OnEndPointNear(boolean isNear);
	}

	public String getCurrentRoadName(){
		return mCurrentRoadName;
	}

	public void onDayAndNightChange() {
		// Simulation mode skips all day/night handling, including the bottom bar.
		if(!mIsSimMode) {
			mBottomView.dayAndNightMode();
			// 0: 自动, 1: 白天, 2: 夜间
			if( AutoNaviSettingConfig.instance().dayAndNightModel() == 0 ) {
				if(NaviUtilTools.isDayTime()) {
					mMap.setMapType(0);
					mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.black));
				}else{
					mMap.setMapType(1);
					mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				}				
				// The toast appears only when the mode differs from the one remembered, which is
				// then updated.
				if(dayAndNightModel != 0 ) {
					dayAndNightModel = 0 ;
					ToastUtil.showShortToast(mActivity, R.string.change_auto_mode);
				}
			}else if( AutoNaviSettingConfig.instance().dayAndNightModel() == 1 ) {
				mMap.setMapType(0);
				mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.black));
				if(dayAndNightModel != 1 ) {
					dayAndNightModel = 1;
					ToastUtil.showShortToast(mActivity, R.string.change_day_mode);
				}
			}else if( AutoNaviSettingConfig.instance().dayAndNightModel() == 2 ) {
				mMap.setMapType(1);
				mCameraView.setTextColor(mActivity.getResources().getColor(android.R.color.white));
				if(dayAndNightModel != 2 ) {
					dayAndNightModel = 2;
					ToastUtil.showShortToast(mActivity, R.string.change_night_mode);
				}
			}
		}
	}
	
	public void updateServiceAreaInfoReady(boolean ready) {
		// The flag is recorded even while navigation is touch-stopped. The area panel only appears
		// together with a visible speed bubble.
		mIsShowArea = ready;
		if(!mIsStopNavi){
			if(mSpeedView.getVisibility() == View.VISIBLE){
				mAreaInfoView.setVisibility(ready?View.VISIBLE:View.GONE);
			}else{
				mAreaInfoView.setVisibility(View.GONE);
			}
		}
	}
	
	public void updateServiceAreaInfo(MapServiceAreaInfo[] modelList) {
		// Data that arrives while the speed bubble is not visible is dropped.
		if(mSpeedView.getVisibility() != View.VISIBLE){
			return;
		}
		mAreaInfoView.updateServiceAreaInfo(modelList);
	}
	
	public void onPanelChange() {
		// 根据面板类型设置View
		if(AutoNaviSettingConfig.instance().naviPanel() == CLASSIC_STATUS){
			mInfoViewStatus = CLASSIC_STATUS;
			mGuideInfoView.setVisibility(View.VISIBLE);
			mSimpleInfoView.setVisibility(View.GONE);
			mCrossImgInfoView.setVisibility(View.GONE);
			
		}else if(AutoNaviSettingConfig.instance().naviPanel() == SIMPLE_STATUS){
			mInfoViewStatus = SIMPLE_STATUS;
			mGuideInfoView.setVisibility(View.GONE);
			mSimpleInfoView.setVisibility(View.VISIBLE);
			mCrossImgInfoView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onMapLoadFailure() {
		
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the area view's scrolling.
		mAreaInfoView.stopScroll();
	}
	
	/**
	 * Set by a touch-down on the map and cleared by onRecoverCamera. While true, the camera label
	 * and area panel stay hidden.
	 */
	private boolean mIsStopNavi = false;//停止导航标识，true表示停止导航，false表示继续导航
	@Override
	public void onTouch(MotionEvent event){
		// Only a touch-down stops navigation display. Every touch event, of any action, brings
		// back the bottom bar and hides the junction road name.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsStopNavi = true;
			mCameraView.setVisibility(View.GONE);
			if(mIsShowArea){
				mAreaInfoView.setVisibility(View.GONE);
			}
		}
		mBottomViews.setVisibility(View.VISIBLE);
		mCrossImageRoadText.setVisibility(View.GONE);
	}
	
	public void onRecoverCamera(){
		mIsStopNavi = false;
		if(this.cameraRemainedDistance>0) {
			mCameraView.setText(this.cameraRemainedDistance+"米");
			mCameraView.setVisibility(View.GONE);
		} else {
			mCameraView.setVisibility(View.GONE);
		}
		// The area panel returns only if its data is ready and the speed bubble is visible.
		if(mIsShowArea && mSpeedView.getVisibility() == View.VISIBLE){
			mAreaInfoView.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener mRefreshViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs the navigation refresh only for a click on the refresh button.
			if (v.equals(mRefreshView)) {
				((NaviActivity)mActivity).onRefreshNavi();
			}
		}
	};

}
