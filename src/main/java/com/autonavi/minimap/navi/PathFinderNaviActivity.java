/*
 * Runs a route-following navigation screen over a map view. It drives the shared MapNavi instance
 * and shows its routes through a MultiRouteNaviOverlay and a PathFinderNaviStatusLayout. onCreate
 * reads the destination and route id from the intent, builds the overlay and status layout, and
 * passes lifecycle, camera, touch and click events on to the lists of overlays and layouts.
 * Navigation starts only after the map has loaded and a short delay has passed; a timer then
 * recenters the map every ten seconds. Navigation callbacks update the overlay and status layout,
 * queue voice prompts through NaviPlayer, and handle arrival, route failure and route refresh, and
 * onDestroy undoes the listener, binding, timer and player set up earlier.
 */
package com.autonavi.minimap.navi;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.log.LogcatUtil;
import com.autonavi.cmccmap.routeplan.model.NaviPoint;
import com.autonavi.cmccmap.routeplan.request.RouteRequesterUtil;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.map.IMapLayout;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.PlaySoundThread;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathFinderNaviActivity extends BaseActivity implements View.OnClickListener, 
	MultiRouteNaviOverlay.Notifier, Map.OnCameraChangeListener, Map.OnMapClickListener, Map.OnMapLoadedListener,
	Map.OnMapTouchListener, Map.OnMarkerClickListener,
	Map.OnMarkerDragListener, Map.OnPolylineClickListener{

	private MapNavi mNavi;
	private PathFinderNaviStatusLayout mNaviStatusLayout;
	private Map mMap;
	private MapView mMapView;
	private MultiRouteNaviOverlay mNaviOverlay;
	/**
	 * Every lifecycle, camera and touch event is passed to these lists in insertion order;
	 * initOverlays and initLayouts each add exactly one entry.
	 */
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
	private NaviPlayer mNaviPlayer = new NaviPlayer();
	private NaviPoint mEndPoint;
	private LatLng[] mWayPoints;
	/**
	 * Changed only by serviceConnection's callbacks; whether onDestroy unbinds is decided by
	 * mIsBindRequested instead.
	 */
	private boolean mIsBindservice = false;
	private boolean mIsBindRequested = false;
	/**
	 * Set first thing in onDestroy so the delayed start-up runnable posted in onMapLoaded can see
	 * the screen is gone and skip starting navigation.
	 */
	private boolean mIsDestroyed = false;
	private AudioManager mAudioMgr;

	/**
	 * Timer and task that recenter the map every 10000 ms once navigation has been started from
	 * onMapLoaded; onDestroy cancels and nulls both.
	 */
	private Timer mTimerZoom;
	private TimerTask mTimerTaskZoom;
    Logger naviLogger = LoggerFactory.getLogger("Navi");
    /**
     * Voice prompt queue used by pushNaviInfo: the bottom entry is the prompt being spoken and any
     * entries above it are waiting; it is emptied on resume, stop and destroy.
     */
    Stack<String> mSoundStrStack = new Stack<String>();
	
	//路线规划id
	private int mRouteId;
	/**
	 *  是否重算中
	 */
	private boolean mIsRefreshingNavi = false;
	/**
	 * 服务连接
	 */
	private ServiceConnection serviceConnection= new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIsBindservice = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIsBindservice = true;
		}	
	};
	@Override
	protected void handleIntent(Intent intent) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (isTaskRoot()) {
			MapStatic.APP_STATUS = 1;
		}
		super.onCreate(savedInstanceState);
		APPLICATION_CLOSED = false;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.pathfindernavilayout);
		mMapView = (MapView) findViewById(R.id.autonaviMapView);
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		// MapNavi is obtained as a shared instance, so the listener registered here is removed
		// again in onDestroy; initData must run before initOverlays and initLayouts because they
		// read mRouteId and mEndPoint.
		mNavi = MapNavi.getInstance(this);
		mNavi.addMapNaviListener(mAMapNaviListener);
		initData(getIntent());
		// Multi-route mode is on when the current path length is at most 80000, e.g. 75000 gives
		// true and 90000 gives false; onMapLoaded applies the same test again just before
		// starting.
		boolean isMultiRoute = mNavi.getNaviPath().getAllLength() <= 80000;
		mNavi.setMultipleRouteNaviMode(isMultiRoute);
		initMapViewUi();
		initMapEvent();
		initOverlays();
		// initLayouts must follow initOverlays because the status layout is built with
		// mNaviOverlay.
		initLayouts();
		for (IMapLayout layout : mLayouts) {
			layout.onCreate();
		}
	
		mNaviPlayer.registerPhoneReciver(this);
		mAudioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		Intent intentBind=new Intent(this,PhoneListenerService.class);
		// The result is kept so onDestroy unbinds only when the bind request was accepted.
		mIsBindRequested = bindService(intentBind, serviceConnection,BIND_AUTO_CREATE);
		initView();
	}
	
	public void initView(){
		
	}
	
	@Override  
	protected void onStart() {
		super.onStart();
		for (IMapLayout layout : mLayouts) {
			layout.onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		for (IMapLayout layout : mLayouts) {
			layout.onResume();
		}
		// Drops prompts queued before the pause and reinitialises the player, so speech restarts
		// from an empty queue.
		mSoundStrStack.clear();
		mNaviPlayer.init(this);
		mNaviPlayer.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		for (IMapLayout layout : mLayouts) {
			layout.onPause();
		}
		mMapView.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mSoundStrStack.clear();
		for (IMapLayout layout : mLayouts) {
			layout.onStop();
		}
	}
	
	@Override  
	protected void onDestroy() {
		mIsDestroyed = true;
		mSoundStrStack.clear();
		mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
		mNavi.stopGPS();
		mNavi.removeMapNaviListener(mAMapNaviListener);
		if (mNaviPlayer != null) {
			mNaviPlayer.clean();
		}
		for (IMapLayout layout : mLayouts) {
			layout.onDestroy();
		}
		cleanOverlays();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		// Unbinding happens whenever bindService succeeded. mIsBindRequested tracks that
		// state.
		if(mIsBindRequested){
			unbindService(serviceConnection);
		}

		if (mTimerZoom != null) {
			mTimerZoom.cancel();
			mTimerZoom = null;
		}
		if (mTimerTaskZoom != null) {
			mTimerTaskZoom.cancel();
			mTimerTaskZoom = null;
		}
		mNaviPlayer.unregisterPhoneReciver();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not auto-repeats, stops speech and navigation and finishes;
		// the key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exit(true);
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTouch(MotionEvent event) {
		for (Overlay overlay : mOverlays) {
			overlay.onTouch(event);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onTouch(event);
		}
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		for (Overlay overlay : mOverlays) {
			overlay.onMapClick(latLng);
		}
	}

	@Override
	public void onPolylineClick(Polyline polyline, LatLng point) {
		// Tapping a route line selects that route in the overlay, then the status layout rereads
		// its figures from mNavi.
		mNaviOverlay.selectItemByPolyline(polyline);
		mNaviStatusLayout.initNaviInfo(mNavi);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChange(position);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onCameraChange(position);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChangeFinish(position);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onCameraChangeFinish(position);
		}
	}

	@Override
	public void onMapLoadFailure() {
		
	}
	
	@Override
	public void onMapLoaded() {
		loadMapState();
		for (IMapLayout layout : mLayouts) {
			layout.onMapLoaded();
		}
		// Sends the restored camera position through the same path as a finished camera move, so
		// overlays and layouts start from it.
		onCameraChangeFinish(mMap.getCameraPosition());
        
		// Navigation starts 200 ms after the map loads; the runnable returns early if the activity
		// was destroyed in the meantime.
		mMapView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mIsDestroyed) {
					return;
				}
				mNaviOverlay.updatePath(false);
				if (mNavi.getNaviPath().getAllLength() > 80000) {
					mNavi.setMultipleRouteNaviMode(false);
				} else {
					mNavi.setMultipleRouteNaviMode(true);
				}
				mNavi.startNavi(3);

				// The task runs on the Timer's own thread, not the UI thread, first at once and
				// then every 10000 ms.
				mTimerTaskZoom = new TimerTask() {
					@Override
					public void run() {
						mNaviOverlay.adjustMapPathFinderCenter();
					}
				};

				mTimerZoom = new Timer();
				mTimerZoom.schedule(mTimerTaskZoom, 0, 10000);
				
				Log.e("MEN", "startNavi3");
			}
		},200);
		mMap.setTrafficEnabled(AutoNaviSettingConfig.instance().getTrafficState());
	}
	
	private void loadMapState() {
		CameraPosition campos = MapViewConfig.getMapState();
		if (campos == null) {
			return;
		}
		// A saved camera is restored only when both its latitude and longitude are nonzero;
		// otherwise the map is just zoomed to level 4, and with no saved state the camera is left
		// alone.
		if (campos.target.latitude != 0 && campos.target.longitude != 0) {
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(campos));
		} else {
			mMap.moveCamera(CameraUpdateFactory.zoomTo(4));
		}
	}
	
	private void initMapViewUi() {
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
	}
	
	private void initMapEvent() {
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerDragListener(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapLoadedListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnPolylineClickListener(this);
	}
	
	private void initOverlays() {
		int routeCount =  MapNavi.getInstance(this).getNaviPath().getAllLength();
		// The flag handed to the overlay is true when the path is longer than 80000, e.g. 90000
		// gives true and 75000 gives false.
		boolean isMultiTrafie = routeCount > 80000;
		mNaviOverlay = new MultiRouteNaviOverlay(this, mMapView, mMap, false, true, mRouteId, isMultiTrafie);
		mNaviOverlay.setNotifier(this);
		mOverlays.add(mNaviOverlay);
	}
	
	private void cleanOverlays() {
		// Each overlay clears its own content before the list itself is emptied.
		for (Overlay overlay : mOverlays) {
			overlay.clear();
		}
		if (mOverlays != null) {
			mOverlays.clear();
		}
	}
	
	private void initLayouts() {
		mNaviStatusLayout = new PathFinderNaviStatusLayout(this, mMapView, mMap, mNaviOverlay, mEndPoint);
		mLayouts.add(mNaviStatusLayout);
	}

	private void initData(Intent intent) {
		//第三方调用结果为2时退出
        NaviThirdInvoker invoker = new NaviThirdInvoker();
        // Result 2 exits straight away and result 0 reads the extras; any other result leaves
        // mEndPoint, mWayPoints and mRouteId at their defaults.
        int errorCode = invoker.invoke(this, intent);
        if(errorCode == 2){
			exit(false);
        }else if(errorCode == 0){
            Bundle bundle = intent.getExtras();
            //终点信息
    		mEndPoint = bundle.getParcelable("end_point");
    		//途经点信息
    		Parcelable parcelable[] = bundle.getParcelableArray("way_point");
    		if(parcelable != null && parcelable.length > 0){
    			mWayPoints = new LatLng[parcelable.length];
    			int k = 0;
    			// Each parcelable is cast to LatLng, so an element of another type throws
    			// ClassCastException.
    			for(Parcelable p : parcelable){
    				mWayPoints[k] = (LatLng)p;
    				k++;
    			}
    		}
    		// Without a routeId extra, mRouteId keeps its default of 0.
    		if (bundle.containsKey("routeId")) {
    			mRouteId = bundle.getInt("routeId");
    		}
        }
	}
	
	/* (non-Javadoc)
	 * @see com.autonavi.minimap.stackmanager.BaseActivity#finishActivity()
	 */
	@Override
	public void finishActivity() {
		// Finishing through the stack manager stops navigation but does not stop a prompt already
		// playing.
		exit(false);
	}
	
	
	/**
	 * 退出导航，stopSound为true时停止语音播放
	 */
	public void exit(boolean stopSound) {
		if (stopSound) {
			mNaviPlayer.stopPlay();
		}
		MapNavi.getInstance(this).stopNavi();
		super.finishActivity();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
	
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		public void onAudioFocusChange(int focusChange) {

			// The listener only logs focus changes; it is also the key passed to abandonAudioFocus
			// in onDestroy and after each spoken prompt.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				Log.d("NAVI", "Pause playback");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Stop playback
				Log.d("NAVI", "Stop playback");
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				// Lower the volume
				Log.d("NAVI", "Lower the volume");
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Resume playback or Raise it back to normal
				Log.d("NAVI", "Resume playback or Raise it back to normal");
			}
		}
	};
	/**
	 * 语音播报
	 * @param sound
	 * @param listener 播报完回调函数
	 */
	private void play(String sound, final PlaySoundThread.PlaySoundListener  listener) {
		// When this setting is false the prompt never reaches the player, so the listener is not
		// called and the caller's queue entry is not removed by it.
		if (!AutoNaviSettingConfig.instance().electronicEyePlay()) {
			return;
		}
		LogcatUtil.saveLogChunk("TTS-start:" + sound, "");
		mNaviPlayer.play(sound, listener);
	}

	/**
	 * Set by onStartNavi and cleared by onRefreshNavi; the route calculation callbacks call
	 * startNavi only while it is false.
	 */
	private boolean mIsNaviStarted;
	
	private MapNaviListener mAMapNaviListener = new MapNaviListener() {
		
		@Override
		public void onArriveDestination() {
			mNaviStatusLayout.showAlertInfo(-1, "您已到达目的地附近，即将退出探路模式");
			// After the arrival notice is shown, the screen exits 2000 ms later without stopping
			// speech.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					exit(false);
				}
			}, 2000);
		}
		
		@Override
		public void onGetNavigationText(int type, String text) {
			pushNaviInfo(text);
		}
		
		@Override
		public void onInitNaviSuccess() {

		}
		
		@Override
		public void onInitNaviFailure() {

		}
		
		@Override
		public void onCalculateRouteSuccess() {
			// A new route redraws the overlay and starts navigation unless onStartNavi has already
			// reported a start.
			mNaviOverlay.updatePath(false);
			if (!mIsNaviStarted) {
				mNavi.startNavi(3);
			}
		}
		
		@Override
		public void onCalculateRouteFailure(int arg0) {
			CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(PathFinderNaviActivity.this);
			dialog.setTitle("温馨提示");
			dialog.setMessage("路线计算失败");
			// Exit finishes directly, while retry goes through onRefreshNavi and its re-entry
			// guard.
			dialog.setSureButton(R.string.exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
				
			});
			dialog.setCancelButton("重试", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onRefreshNavi();
				}
			});
			dialog.show();
		}
		
		@Override
		public void onReCalculateRouteForYaw() {
			Toast.makeText(PathFinderNaviActivity.this.getBaseContext(), "偏离路线 重新计算", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onReCalculateRouteForTrafficJam() {
			Toast.makeText(PathFinderNaviActivity.this.getBaseContext(), "路况拥堵 正在规避重算", Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onArrivedWayPoint(int index) {
            naviLogger.info("onArrivedWayPoint:" + index);
            // The navigator's index tells the overlay which way point to drop, so a later refresh
            // requests a route through only the remaining ones.
            mNaviOverlay.removeWayPoint(index);
		}
		
		@Override
		public void onGetRadarFindPathTipsText(int type, String text) {
			mNaviStatusLayout.showAlertInfo(type, text);
		}
		
		@Override
		public void onStartNavi(int type) { 
            mIsNaviStarted = true;
            // Marks navigation as started before the status layout reads its figures from mNavi.
            mNaviOverlay.setGPS(true);
            mNaviStatusLayout.initNaviInfo(mNavi);
		}
		
		@Override
		public void onLocationChange(MapNaviLocation location) {
			mNaviOverlay.updateLocation(location);
			mNaviStatusLayout.updateLocation(location);
		}
		
		@Override
		public void onNaviInfoUpdate(NaviInfo info) {
			mNaviOverlay.updateInfo(info);
			mNaviStatusLayout.updateInfo(info);
		}
		
		@Override
		public void onEndEmulatorNavi() {
			
		}
		
		@Override
		public void hideLaneInfo() {
			mNaviStatusLayout.hideLaneInfo();
			naviLogger.info("hideLaneInfo");
		}
		
		@Override
		public void hideCross() {
			
		}
		
		@Override
		public void showLaneInfo(MapLaneInfo[] lane) {
			mNaviStatusLayout.showLaneInfo(lane);
			naviLogger.info("showLaneInfo");
		}
		
		@Override
		public void showCross(MapNaviCross arg0) {
			
		}
		
		@Override
		public void onCalculateMultipleRoutesSuccess(int arg0) {
			// Same handling as onCalculateRouteSuccess, for the multi-route result.
			mNaviOverlay.updatePath(false);
			if (!mIsNaviStarted) {
				mNavi.startNavi(3);
			}
		}
		
		@Override
		public void fasterroad(boolean isfaster) {
		}
		
		@Override
		public void notifyParallelRoad(int arg0) {
			
		}
		
		@Override
		public void onServiceAreaUpdate(MapServiceAreaInfo[] arg0) {
			
		}
		
		@Override
		public void onTrafficStatusUpdate() {
			
		}
		
		@Override
		public void refreshMapNaviPath(int[] routeIds) {

		}
		
		@Override
		public void hideMapNaviPath(int[] routeId) {
			
		}

	};
	
	/**
	 * Speaks a prompt at once when nothing is queued, otherwise queues it; each finished prompt
	 * triggers the next through the listener, which calls this method again.
	 */
	private void pushNaviInfo(final String sound){
		// More than three entries means prompts have piled up: with A speaking and B, C, D waiting
		// there are four, so prompt E clears them, reinitialises the player and is spoken at once.
		if(mSoundStrStack.size() > 3){
			mSoundStrStack.clear();
			mNaviPlayer.init(this);
		}
		if(mSoundStrStack.isEmpty()){
			mSoundStrStack.push(sound);
            play(sound, new PlaySoundThread.PlaySoundListener()
            {
				@Override
				public void onPlaySoundFinished(String text) {
					mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
					LogcatUtil.saveLogChunk("TTS-end:" + text, "");
					// On finish, only the newest waiting prompt is spoken and older ones are
					// discarded: with [A, B, C], C is popped, the stack is cleared, and C is
					// pushed and played.
					if(mSoundStrStack.size()>1){
						String str = mSoundStrStack.pop();
						mSoundStrStack.clear();
						pushNaviInfo(str);
					}else{
						mSoundStrStack.clear();
					}
				}

				@Override
				public void SpeechSynthesizerError(int arg0) {
					// Only error code 21001 shows the dialog; runOnUiThread puts it on the UI
					// thread whichever thread reports the error.
					if(arg0==21001){
						runOnUiThread(new Runnable() {
							public void run() {
								CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(PathFinderNaviActivity.this);
								dialog.setMessage(R.string.voice_error_tip);
								dialog.setSureButton(R.string.exit, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// This button closes the whole app through MapStatic, not
										// just this screen.
										MapStatic.exitApp();
									}
								});
								dialog.setCancelText(R.string.cancel_jalnovio);
								dialog.show();
							}
						});
					}
				}
            });
		}else{
			mSoundStrStack.push(sound);
		}
	}

	/**
	 * 刷新轨迹
	 */
	public void onRefreshNavi() {
		// Guards against overlapping requests; onEnd clears the flag whatever the result.
		if (mIsRefreshingNavi) {
			return;
		}

		mIsRefreshingNavi = true;
		mNavi.stopNavi();
		// Cleared so the route calculation callbacks are again allowed to call startNavi.
		mIsNaviStarted = false;
		
		// Replans from the overlay's current position to the stored end point, through the
		// overlay's remaining way points, using the configured path strategy.
		RouteRequesterUtil.requestCarDriveRoute(
				this,
				mNaviOverlay.getCurPosition(),
				new LatLng(mEndPoint.getLatitude(), mEndPoint.getLongitude()),
				Arrays.asList(mNaviOverlay.getWayPoints()),
				AutoNaviSettingConfig.instance().getPathStrategy(),
				new RouteRequesterUtil.OnRouteRequestListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onEnd(boolean result, int errorCode,
							MapNaviPath naviPath,
							List<MapNaviPath> multipleNaviPaths,
							List<MapNaviGuide> arrayList) {
						mIsRefreshingNavi = false;
						
						if (result) {//判断返回状态					
					   		if(mNavi==null){
								mNavi = MapNavi.getInstance(PathFinderNaviActivity.this);
							}
							// On success the first returned route is selected in both navigator
							// and overlay before redrawing and restarting; on failure the previous
							// route is resumed.
							mNavi.selectRoute(0);
							mNaviOverlay.setSelectedIndex(0);
							mNaviOverlay.updatePath(false);
							mNavi.startNavi(3);
							Log.e("MEN", "startNavi3");
							Toast.makeText(PathFinderNaviActivity.this.getBaseContext(), 
									"已为您刷新最优路线", Toast.LENGTH_SHORT).show();
						} else if(mNavi!=null){//恢复之前路径
							mNavi.resumeNavi();
						}
					}
				});
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The first overlay that claims the marker decides the return value; if none claims it,
		// the status layout is refreshed and the click is consumed.
		for (Overlay overlay : mOverlays) {
			if (overlay.checkEventMarker(marker)) {
				return overlay.onMarkerClick(marker);
			}
		}
		mNaviStatusLayout.initNaviInfo(mNavi);
		return true;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		
	}

	@Override
	public void onMarkerDragStart(Marker marker) {

	}
	
	@Override
	public void onSelected(int selected, int index) {
	}
}
