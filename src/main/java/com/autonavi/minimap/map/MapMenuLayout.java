/*
 * Connects the map screen's bottom menu view and the view wrapping it to the rest of the app.
 * Every constructor gets the two views, by id from the activity, by id from a parent view, or as
 * given, and hands them to init, which makes this layout the menu's navigation listener. Each menu
 * callback then opens its fragment through goFragment. Visibility and full-screen fading are
 * applied to both views together, and the badge setters pass straight to the menu view.
 */
package com.autonavi.minimap.map;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.cmccmap.net.ap.dataentry.getmenu.GetMenuBean;
import com.autonavi.jalnovio.act.MineFragment;
import com.autonavi.jalnovio.ui.MenuView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.fragment.LocalLifeFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.travel.TravelFragment;

import java.util.List;

public class MapMenuLayout extends MapLayout implements MenuView.OnMenuNavigationListenner{
	private MenuView		mMenuView 		= null;
	private ViewGroup	 	mMenuWrapper 	= null;
	private MenuHotAtivityListenner mMenuHotAtivityListenner = null;
	private boolean mIsFullScreen;

	/**
	 * 热门活动：开始请求时打开左侧菜单，取到菜单列表后交给页面
	 */
	public interface MenuHotAtivityListenner {
		void onHotWordRequestStart();

		void onHotAtivityClick(List<GetMenuBean> menuList);
	}
	
	/**
	 * Both ids must resolve in the activity's own layout; a missing menu view leaves mMenuView
	 * null, and init then fails when it registers the listener.
	 */
	public MapMenuLayout(BaseActivity activity, MapView mapView, Map amap, int menuId, int menuWrapperId){
		super(activity, mapView, amap);
		init(menuId, menuWrapperId);
	}
	
	public MapMenuLayout(FragmentActivity activity, MapView mapView, Map amap, View parent, int menuId, int menuWrapperId){
		super(activity, mapView, amap);
		init((MenuView) parent.findViewById(menuId), (ViewGroup) parent.findViewById(menuWrapperId));
	}
	
	public MapMenuLayout(FragmentActivity activity, MapView mapView, Map amap, MenuView menuView, ViewGroup menuWrapper){
		super(activity, mapView, amap);
		init(menuView, menuWrapper);
	}
	
	@Override
	public void setVisible(int visible) {
		mMenuView.setVisibility(visible);
		mMenuWrapper.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {		
		// Only the wrapper's visibility is read, so the two views are expected to be shown and
		// hidden together, as setVisible does.
		return mMenuWrapper.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onTrip() {
		goFragment(TravelFragment.newInstance(), "TravelFragment", "TravelFragment");
	}

	@Override
	public void onNavi() {
		// The action is recorded and the stored route points are reset before route planning
		// opens.
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION116);
		clearPreference();
		goFragment(RoutePlanManageFragment.newInstance(false), "RoutePlanManageFragment", "RoutePlanManageFragment");
	}
	
	@Override
	public void onLocal() {
		goFragment(LocalLifeFragment.newInstance(), "LocalLifeFragment", "LocalLifeFragment");
	}

	@Override
	public void onMine() {
		goFragment(MineFragment.newInstance(), "MineFragment", "MineFragment");
	}
	
	private void init(int menuId, int menuWrapperId){
		init((MenuView) mActivity.findViewById(menuId), (ViewGroup) mActivity.findViewById(menuWrapperId));
	}
	
	/**
	 * All three constructors end here, so each layout registers itself as the menu's navigation
	 * listener exactly once.
	 */
	private void init(MenuView menuView, ViewGroup menuWrapper){
		mMenuView = menuView;
		mMenuWrapper = menuWrapper;
	    mMenuView.setMenuNavigationgListenner(this);
	}
	
	public void setmMenuHotAtivityListenner(MenuHotAtivityListenner listenner) {
		mMenuHotAtivityListenner = listenner;
	}

	/**
	 * 全屏时淡出底部菜单，再次调用时淡入
	 */
	public void setFullScreen() {
		// mIsFullScreen starts false, so the first call passes true and fades both views out; the
		// second passes false and fades them back in, the menu view before the wrapper each time.
		mIsFullScreen = !mIsFullScreen;
		fadeFullScreen(mMenuView, mIsFullScreen);
		fadeFullScreen(mMenuWrapper, mIsFullScreen);
	}

	public void setMessageNoticAva(int type){
		mMenuView.setMessageNoticVisiblity(type);
	}
	
	public void setDownloadNoticAva(int type){
		mMenuView.setDownloadNoticVisiblity(type);
	}
	
	public void setDownloadImageView(int type){
		mMenuView.setDownloadNoticImageView(type);
	}
	
	// Resets the saved route start/end points before opening route planning
	private void clearPreference() {
		// Mode 0 is the private mode, and commit writes synchronously, so the emptied start and
		// end values and the two flags are stored before onNavi goes on to open route planning.
		SharedPreferences sp = mActivity.getSharedPreferences(
				"SharedPreferences", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("startpoi", "");
		edit.putString("endpoi", "");
		edit.putBoolean("star", true);
		edit.putBoolean("end", false);
		edit.commit();
	}
}
