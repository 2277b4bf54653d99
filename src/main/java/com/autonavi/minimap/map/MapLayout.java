/*
 * Binds one piece of map UI to its hosting activity, map view and map, and gives it empty hooks
 * for the fragment lifecycle, key, touch, permission, dialog and camera events that the host
 * forwards. Subclasses override only the hooks they need, and they must implement visibility.
 * Every fragment navigation call goes through GoFragmentHelper with the activity's support
 * fragment manager, and forward moves target R.id.container. A handler bound to the main looper
 * lets subclasses hand work to the UI thread from any thread.
 */
package com.autonavi.minimap.map;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;

/**
 * MapLayout的作用
 *	1.控制自己对应的view的显示隐藏
 *	2.接收所在Fragment的生命周期及地图事件回调，子类按需重写
 *	3.提供Fragment跳转、返回的方法
 */
public abstract class MapLayout implements IFragmentRouter,IMapLayout{
	
	protected MapView mMapView;
	public Map mMap;
	public FragmentActivity mActivity;
	
    /**
     * Bound to the main looper when the object is built, so runnables given to postUIThread always
     * run on the UI thread, whichever thread posts them.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Only stores the references; the navigation methods dereference mActivity for its fragment
	 * manager, so it must not be null by the time they are called.
	 */
	public MapLayout(FragmentActivity activity, MapView mapView, Map aMap) {
		mActivity = activity;
		mMapView = mapView;
		mMap = aMap;
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a flag;
	 * MapLocateLayout passes it straight to setVisibility.
	 */
	public abstract void setVisible(int isVisible);
	public abstract boolean isVisible();
	
	public FragmentActivity getActivity(){
		return mActivity;
	}

    /**
     * Fragment生命周期回调，要子类自己实现（不实现也可以，如果界面不影响别的控件操作）
     */
    public void onCreate(){}
    
    /**
     * 配置变化回调，要子类自己实现（不实现也可以，如果界面不影响别的控件操作）
     * @param newConfig 新的配置
     */
    public void onConfigurationChanged(Configuration newConfig){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onStart(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onCreateView(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onDestroyView(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onResume(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onPause(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onStop(){};
    
    /**
     * Fragment生命周期回调，要子类自己实现
     */
    public void onDestroy(){};
    
    public void onNewIntent(Intent intent){}
    
    /**
     * Null means this layout supplies no dialog for the id.
     */
    public Dialog onCreateDialog(int id){return null;}
    
    /**
     * 按键回调，默认不处理，需要处理的子类重写此方法
     * @param keyCode key
     * @param event event
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){return false;}
    
    /**
     * 触摸事件回调
     * @param ev Event
     */
    public void onTouch(MotionEvent ev){}
    
    /**
     * 地图加载成功回调
     */
    public void onMapLoaded(){
    };

    /**
     * 地图拖动回调
     */
    public void onCameraChange(CameraPosition cameraPosition){};

    /**
     * 地图拖动结束回调
     */
    public void onCameraChangeFinish(CameraPosition cameraPosition){};
    
    /**
     * 应用退出时回调，要子类自己实现
     */
    public void onAppExit(){};
    
    /**
     * Returns at once and the runnable runs later in queue order, so any state it reads may have
     * changed by then; MapLocateLayout captures values in finals before posting for this reason.
     */
    public void postUIThread(Runnable runnable){
    	mMainHandler.post(runnable);
    }
    
    /**
     * 在R.id.container中跳转到目标fragment
     */
    public void goFragment(Fragment fragment, String addTag,String backStackTag){
    	// The tag is passed to the helper for the add, and the back stack tag can later be given
    	// to backFragmentByBackStack to return to this point.
    	GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, addTag, backStackTag);
    }
    
    /**
     * 在R.id.container中跳转到目标fragment，并传入titleId
     */
    public void goFragment(Fragment fragment, String addTag,String backStackTag, int titleId){
    	GoFragmentHelper.goFragment(mActivity.getSupportFragmentManager(), R.id.container, fragment, addTag, backStackTag, titleId);
    }
    
    
    /**
     * Uses the same container and tags as goFragment, but takes the helper's add path; any
     * difference from goFragment is decided by GoFragmentHelper.
     */
    public void addFragment(Fragment targetFragment, String addTag,String backStackTag){
    	GoFragmentHelper.addFragment(mActivity.getSupportFragmentManager(), R.id.container, targetFragment, addTag, backStackTag);
    }
        
    /** 根据backStackTag来退出Fragment
     * @param backStackTag 要退到的Fragment的backStackTag
     * @param requestCode 请求码
     */
    public void backFragmentByBackStack(String backStackTag, int requestCode){
    	// The request code is handed to the helper together with the tag of the entry to return
    	// to.
    	GoFragmentHelper.backFragmentByBackStack(mActivity.getSupportFragmentManager(), backStackTag, requestCode);
    }
    
    /**
     * False tells the caller that this layout did not consume the permission result.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	return false;
    }
    /**
     * fragment的退出
     */
    public void goBack(){
    	// Delegates so a subclass can override either goBack or goBackFragment and still be
    	// reached.
    	goBackFragment();	
    }
    
    /**
     * fragment的退出
     */
    public void goBackFragment(){
    	GoFragmentHelper.goBackFragment(mActivity.getSupportFragmentManager());
    }
    

	/**
	 * 全屏切换：隐藏时500ms淡出后置为GONE，显示时先置为VISIBLE再淡入
	 */
	static void fadeFullScreen(final View view, final boolean hide) {
		// Set visible first so that a fade-in starting at alpha 0 can be seen; for hide=true the
		// view fades from alpha 1 to 0 over 500 ms.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", hide ? 1f : 0f, hide ? 0f : 1f);
		anim.setDuration(500);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (hide) {
					// GONE is applied only when the fade ends, so the view stays laid out while it
					// fades; alpha is left at 0, and the show path restarts it from 0 anyway.
					view.setVisibility(View.GONE);
				}
			}
		});
		anim.start();
	}
}
