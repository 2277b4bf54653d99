/*
 * Base class for fragments that show one layout, can keep the same root view when their view is
 * rebuilt, and send navigation to GoFragmentHelper. Subclasses supply the layout id and fill it in
 * initializeView. onCreateView sets the window's soft-input mode and inflates the layout, using a
 * themed inflater when asked. It then runs initializeView and the two completion hooks, and adds
 * back-key handling. When a subclass turns off view recreation, later calls detach and return the
 * cached view instead. A main-looper Handler runs posted runnables and is cleared in onDestroy.
 */
package com.autonavi.jalnovio.ui.fragment;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;

public abstract class BaseFragment extends Fragment implements IFragmentRouter {
	private static boolean IS_DEBUGABLE = true;
	protected View mRootView = null;
	
	/**
	 * Tied to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * @return layout resource id
	 */
	public abstract int getLayoutResource();

	protected abstract void initializeView(View view, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Window window = getActivity().getWindow();
		window.setSoftInputMode(getSoftMode());
		// A new view is built when the subclass asks for recreation or nothing is cached yet;
		// otherwise the earlier view and its state are reused.
		if (isRecreateView() || mRootView == null) {
			View view = null;
			// getCustomTheme returns -1 by default, so only a positive style resource id switches
			// to the themed inflater.
			if (getCustomTheme() > 0) {
				ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(),
						getCustomTheme());
				LayoutInflater themedInflater = LayoutInflater.from(contextThemeWrapper);
				view = themedInflater.inflate(getLayoutResource(), null);
			} else {
				view = inflater.inflate(getLayoutResource(), null);
			}
			mRootView = view;
			// A listener returning true consumes every touch on the root so touches do not fall
			// through to views beneath; subclasses returning true from isPopUpTouchOutside skip
			// it.
			if (!isPopUpTouchOutside()) {
				mRootView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}
			// Order on fresh inflation: subclass setup, then onRootViewLayoutDone, then
			// initializeViewDone; on reuse only onRootViewLayoutDone runs.
			initializeView(view, savedInstanceState);
			onRootViewLayoutDone(view, savedInstanceState);
			initializeViewDone(view, savedInstanceState);
			// The root must be focusable and hold focus for its key listener to receive the back
			// key.
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							onBackPressed();
						}
					}
					// Returning false leaves the key event unconsumed even after onBackPressed
					// runs.
					return false;
				}
			});
		}else{
			// A cached view can still belong to the previous container; Android throws if a view
			// that already has a parent is added again, so it is detached first.
			ViewGroup p = (ViewGroup) mRootView.getParent();
			if (p != null) {
				p.removeView(mRootView);
			}
			onRootViewLayoutDone(mRootView, savedInstanceState);
		}

		return mRootView;
	}

	/**
	 * 
	 * 在InitialView完成 onRootViewLayoutDone
	 * 
	 * @param view
	 * @param savedInstanceState
	 */
	public void onRootViewLayoutDone(View view, Bundle savedInstanceState) {

	}

	/**
	 * 
	 * 在InitialView完成
	 * 
	 * @param view
	 * @param savedInstanceState
	 */
	protected void initializeViewDone(View view, Bundle savedInstanceState) {

	}

	/**
	 * 返回android键后续处理
	 */
	public void onBackPressed() {

	}

	/**
	 * a launch mode of single top new intent callback
	 */
	public void onNewIntent(Intent intent) {

	}

	public View getRootView() {
		return mRootView;
	}

	/**
	 * 
	 * @return true 有键盘事件处理 false 无键盘事件处理
	 */
	public boolean isInterceptKeyEvent() {
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Default true rebuilds the view on every onCreateView; subclasses returning false keep
	 * mRootView across view destruction.
	 */
	protected boolean isRecreateView() {
		return true;
	}
	
	@Override
	public void goBackFragment() {
		GoFragmentHelper.goBackFragment(getFragmentManager());
	}
	
	public void goBack(){
		goBackFragment();
		
	}
	
	public void goBackHome() {
		// Pops back to the back-stack entry tagged MapMainFragment; how flag 3 is applied is left
		// to GoFragmentHelper.
		backFragmentByBackStack("MapMainFragment", 3);
	}
	
	/**
	 * Null runnables are ignored rather than posted.
	 */
	public void postUIThreadRunnable(Runnable runnable){
		if (null != runnable){
			mMainThreadHandler.post(runnable);
		}
	}
	
	public void postUIThreadRunnable(Runnable runnable, long delayMillis){
		if (null != runnable){
			mMainThreadHandler.postDelayed(runnable, delayMillis);
		}
	}
	
	@Override
	public void onDestroy() {
		// Drops all pending posted runnables so none run after the fragment is destroyed.
		mMainThreadHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	protected int getCustomTheme() {
		return -1;
	}

	@Override
	public void goFragment(final Fragment toFragment, final String toFragmentTag,
			final String fromFragmentTag) {
		// All transitions swap fragments in R.id.container through this fragment's
		// FragmentManager.
		GoFragmentHelper.goFragment(getFragmentManager(), R.id.container, toFragment,
				toFragmentTag, fromFragmentTag);
	}
	@Override
	public void goFragment(final Fragment toFragment, final String toFragmentTag,
			final String fromFragmentTag, final int popEixt){
		GoFragmentHelper.goFragment(getFragmentManager(), R.id.container, toFragment,
				toFragmentTag, fromFragmentTag, popEixt);
	}
	
	@Override
	public void addFragment(final Fragment toFragment, final String toFragmentTag,
			final String fromFragmentTag){
		GoFragmentHelper.addFragment(getFragmentManager(), R.id.container, toFragment, toFragmentTag, fromFragmentTag);
	}
	
	@Override
	public void backFragmentByBackStack(String targetTag, int flag){
		GoFragmentHelper.backFragmentByBackStack(getFragmentManager(), targetTag, flag);
	}

	protected int getSoftMode() {
		 return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}

	protected boolean isPopUpTouchOutside() {
		return false;
	}

	public void onAppExit() {}
}
