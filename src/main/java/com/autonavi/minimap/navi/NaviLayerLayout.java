/*
 * Controls the map layer menu on the navigation screen. A toggle button opens or closes a layer
 * menu view placed in the navi view group, and the menu's callbacks switch satellite, traffic,
 * standard map, saved-item overlay and in-room overlay. Each layer state is stored in
 * AutoNaviSettingConfig, and init and onResume apply the stored values to the map and to the two
 * overlays passed in by the caller. A city-change notifier is added in onCreate and removed in
 * onDestroy; it reloads the in-room overlay. Integer layer ids link isLayerInfoShow,
 * onLayerInfoEnable and setLayerItemSelected.
 */
package com.autonavi.minimap.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.ui.JalnoVioLayerMenuLayout;
import com.autonavi.jalnovio.ui.LayerMenuView;
import com.autonavi.jalnovio.ui.bean.LayerInfoBean;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class NaviLayerLayout extends MapLayout implements CompoundButton.OnCheckedChangeListener, JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner, LayerMenuView.OnLayerEnableListenner {

	private ViewGroup mBackGoroundView;
	private ToggleButton mBtnLayerBtn;
	private JalnoVioLayerMenuLayout mLayerView;

	private SaveOverlay mSaveOverlay;
	private MapInroomOverlay mInRoomOverlay;

	/**
	 * City callbacks move to the UI thread before touching the overlay.
	 */
	private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier(){

		@Override
		public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE code) {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					updateInRoomOverlay();
				}
			});

		}

		// Position updates are ignored.
		@Override
		public void onPositionChanged(String provider, long lon, long lat,
				float spped) {

		}};

	public NaviLayerLayout(BaseActivity activity, MapView mapView, Map map, SaveOverlay mSaveOverlay, MapInroomOverlay mInroomOverlay) {
		super(activity, mapView, map);
		this.mSaveOverlay=mSaveOverlay;
		this.mInRoomOverlay=mInroomOverlay;

		// Runs in the constructor, so views and stored layer states are in place before onCreate.
		init();
	}

	@Override
	public void setVisible(int visible) {
		// Any value other than VISIBLE closes the menu.
		toggleLayerView(visible == View.VISIBLE);
	}

	@Override
	public boolean isVisible() {
		// The menu counts as shown while it is attached to a parent.
		return mLayerView.getParent() != null;
	}

	@Override
	public void onCreate() {
	    super.onCreate();

	    addSwitchCityNotifier();
	}

	@Override
	public void onResume() {
	    super.onResume();

	    // Stored settings are applied again on every resume, and then the menu items are refreshed
	    // to match.
	    updateTmcOverlay();

	    updateSatelliteOverlay();

	    updateSaveOverlay();


	    //更新图层提现的状态
	    mLayerView.invalidateLayerInfoState();
	}

	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();

	    removeSwitchCityNotifier();
	}

	/**
	 * Answers from live map and overlay state, not from the stored config. Ids: 1 satellite, 2
	 * traffic, 3 in-room, 4 saved items, 6 normal map; 5 and unknown ids report false.
	 */
	@Override
	public boolean isLayerInfoShow(int layerBtnID) {
		boolean result = false;
		switch (layerBtnID) {
            case 1:
            	result = mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
            	break;
            case 2:
            	result = mMap.isTrafficEnabled();
            	break;
            case 3:
            	result = mInRoomOverlay.isVisible();
            	break;
            case 4:
            	result = mSaveOverlay.isVisible();
            	break;
            case 6:
            	result = mMap.getMapType() == Map.MAP_TYPE_NORMAL;
            	break;
            case 5:
            	//设置为false，在进图界面都是关闭的啊
            	result = false;
            	break;
		}

		return result;
	}

	@Override
	public void onLayerInfoEnable(boolean enable, LayerInfoBean layerItemBean) {
		// Ids 5 and unknown ids are ignored.
		switch (layerItemBean.getLayerID()) {
        case 1:
        	reverseSatellite(enable);
        	break;
        case 2:
        	reverseTraffic(enable);
            break;
        case 6:
        	reverseStandered(enable);
	        break;
        case 4:
        	reverseSaveOverlay(enable);
        	break;
        case 3:
        	reverseInroomOverLay(enable);
        	break;
        }
	}

	@Override
	public void onLayerLayoutClick(View view) {
		toggleLayerView(false);
	}

	@Override
	public void onShowStart() {

	}

	@Override
	public void onShowEnd() {

	}

	@Override
	public void onHideStart() {

	}

	@Override
	public void onHideEnd() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The toggle button's state drives the menu directly.
		toggleLayerView(isChecked);
	}

	private void init() {
		mBackGoroundView = (ViewGroup) mActivity.findViewById(R.id.navi);
		mBtnLayerBtn = (ToggleButton) mActivity.findViewById(R.id.btn_togglelayer);
		mBtnLayerBtn.setOnCheckedChangeListener(this);

		mLayerView = new JalnoVioLayerMenuLayout(mActivity);
		// Hides the electronic-eye item.
		mLayerView.showElecEyeItem(false);
		mLayerView.setOnLayerLayoutVisibleActionListenner(this);
		mLayerView.setLayerEnableListenner(this);

		updateTmcOverlay();
		updateSatelliteOverlay();
		updateSaveOverlay();
		updateInRoomOverlay();
	}

	private void toggleLayerView(boolean open) {
		mLayerView.setLayoutVisiable(mBackGoroundView, getMenuShowTopWidth(), open, true);
		// When the menu side closes the layout, the button still differs, so setChecked re-enters
		// through onCheckedChanged once; this inequality check stops a loop.
		if (mBtnLayerBtn.isChecked() != open) {
			mBtnLayerBtn.setChecked(open);
		}
	}

	/**
	 * Returns the button's bottom edge in the background view's coordinates. For example, a global
	 * bottom of 300 with the background's global origin at y 80 gives 220.
	 */
	private float getMenuShowTopWidth() {
		Rect rect = new Rect();
		mBtnLayerBtn.getGlobalVisibleRect(rect);

		Rect grect = new Rect();
		Point offset = new Point();
		mBackGoroundView.getGlobalVisibleRect(grect, offset);

		rect.offset(-offset.x, -offset.y);

		return rect.bottom;
	}

	private void addSwitchCityNotifier() {
	    //监听切换城市逻辑
	    SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
	}

	private void removeSwitchCityNotifier() {
		//移除监听
	    SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
	}

	private void updateTmcOverlay() {
		//获取 updateTmcEnable 状态
		boolean updateTmcEnable = AutoNaviSettingConfig.instance().getBoolean("traffic", false);
		mMap.setTrafficEnabled(updateTmcEnable);
	}

	private void updateSatelliteOverlay() {
		boolean isEnable = AutoNaviSettingConfig.instance().getBoolean("satellite",false);
    	// An unset or false "satellite" value gives the normal map type.
    	mMap.setMapType(isEnable ? Map.MAP_TYPE_SATELLITE: Map.MAP_TYPE_NORMAL);
	}

	private void updateSaveOverlay() {
		boolean isEnable = AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false);
    	mSaveOverlay.setVisible(isEnable);
    	// Items are loaded only when the overlay is enabled.
    	if (isEnable) {
    		mSaveOverlay.loadAllItems();
    	}
	}

	private void updateInRoomOverlay() {
		boolean isEnable = AutoNaviSettingConfig.instance().getBoolean("InroomMapOverlay", false);
		mInRoomOverlay.setVisible(isEnable);
		if (isEnable) {
			mInRoomOverlay.loadAllItems();
		}
	}

	/**
	 * Does nothing if traffic is already in the requested state. Otherwise it applies the state,
	 * persists it and logs the action, and a traffic query is logged only when turning traffic on.
	 * The return value is just the argument.
	 */
	private boolean reverseTraffic(boolean enable) {
		if (mMap.isTrafficEnabled() != enable) {
			mMap.setTrafficEnabled(enable);
			AutoNaviSettingConfig.instance().setBoolean("traffic", enable);

			// 添加用户行为
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION103);

			//交通图层打开次数
			if (enable) {
				new LogUpdateManager(mActivity).sendTmcQuery();
			}
		}

		return enable;
	}

	/**
	 * Does not change the map type; it only sets the satellite item (id 1) to the opposite of
	 * enable. For example, enable true while satellite is showing deselects item 1.
	 */
	private boolean reverseStandered(boolean enable) {
		if (enable != (mMap.getMapType() == Map.MAP_TYPE_NORMAL)) {
			 mLayerView.setLayerItemSelected(1, !enable);
		}

		return enable;
	}

	private boolean reverseSatellite(boolean enable) {
		// Keeps the normal-map item (id 6) opposite to satellite before switching the map type.
		if (enable != (mMap.getMapType() ==  Map.MAP_TYPE_SATELLITE)){
			if(enable){
				mLayerView.setLayerItemSelected(6, false);
			}else{
				mLayerView.setLayerItemSelected(6, true);
			}

			mMap.setMapType(enable ? Map.MAP_TYPE_SATELLITE: Map.MAP_TYPE_NORMAL);
			AutoNaviSettingConfig.instance().setBoolean("satellite", enable);

			// 添加用户行为
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION101);

		    //地图层卫星次数
			if (enable) {
			    new LogUpdateManager(mActivity).sendSatelliteMapDownload();
			}
		}

		return enable;
	}

	private boolean reverseSaveOverlay(boolean enable) {
		// Items are loaded only when turning on; the new state is persisted and the user action is
		// logged.
		if (enable != mSaveOverlay.isVisible()) {
			mSaveOverlay.setVisible(enable);
			if (enable) {
				mSaveOverlay.loadAllItems();
			}
			AutoNaviSettingConfig.instance().setBoolean("isSaveOverLay", enable);
			// 添加用户行为  用户到存车图层的行为
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION102);
		}

		return enable;
	}

	private boolean reverseInroomOverLay(boolean enable) {
		// Same pattern as the saved-items overlay, but no user action is recorded.
		if (enable != mInRoomOverlay.isVisible()) {
			mInRoomOverlay.setVisible(enable);
			if (enable) {
				mInRoomOverlay.loadAllItems();
			}

			AutoNaviSettingConfig.instance().setBoolean("InroomMapOverlay", enable);
		}

		return enable;
	}
}
