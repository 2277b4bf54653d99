/*
 * Controls a one-key call button, a drop view for a drag gesture and a first-use prompt. The
 * constructors resolve the three views, then init wires their listeners, creates the OneKeyCall
 * and loads a sound. A click and a completed drop both go to goOneKey(false). That method shows a
 * toast when the user-info check fails, requests READ_CALL_LOG when it is missing, and otherwise
 * starts the call with shake off. The button is hidden while a drag runs and shown again when the
 * drag ends.
 */
package com.autonavi.minimap.map;

import android.Manifest;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.OneKeyCall;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.OneKeyFirstUseConfig;
import com.autonavi.jalnovio.ui.OneKeyPromptView;
import com.autonavi.jalnovio.ui.OnekeyDropView;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.SoundManager;
import com.jalnovio.permissionchecker.PermissionRequestor;

public class OneKeyCallLayout extends BaseFragLayout implements View.OnClickListener, View.OnLongClickListener, OneKeyPromptView.OnOneKeyPromptListenner, OnekeyDropView.OnekeyDropViewListener {
	private View mBtnOneKey = null;
	private OnekeyDropView mDragWrapper = null;
	private OneKeyPromptView mPromptView = null;
	OneKeyCall mCall = null;
	private SoundManager mSoundManager;
	/**
	 * Initial value of TimeTouchOutSideListenner.mSetTime, which that class's constructor always
	 * replaces.
	 */
	private final long DEFAULT_DRAG_TIME = 300;
	
	/**
	 * Request code sent with the READ_CALL_LOG permission request, so the permission result can be
	 * matched to this feature.
	 */
	public static final int REQUEST_ONEKEY_CALL = 1;
	
	public OneKeyCallLayout(FragmentActivity activity) {
		// Looks up the three views by fixed ids in the activity; each one must exist, since init
		// calls methods on all three.
		this(activity, activity.findViewById(R.id.btn_OnekeyCall), (OnekeyDropView) activity.findViewById(R.id.onekeydrop), (OneKeyPromptView)activity.findViewById(R.id.onekey_prompt));
	}
	
	public OneKeyCallLayout(FragmentActivity activity, int btnOnekeyCallId, int onekeyDropId, int onekeyPromptId) {
		this(activity, activity.findViewById(btnOnekeyCallId), (OnekeyDropView) activity.findViewById(onekeyDropId), (OneKeyPromptView)activity.findViewById(onekeyPromptId));
	}
	
	public OneKeyCallLayout(FragmentActivity activity, View parentView, int btnOnekeyCallId, int onekeyDropId, int onekeyPromptId) {
		this(activity, parentView.findViewById(btnOnekeyCallId), (OnekeyDropView) parentView.findViewById(onekeyDropId), (OneKeyPromptView)parentView.findViewById(onekeyPromptId));
	}

	public OneKeyCallLayout(FragmentActivity activity, View onekeyView, OnekeyDropView dragWrapper, OneKeyPromptView stateView) {
		super(activity);
		mBtnOneKey = onekeyView;
		mDragWrapper = dragWrapper;
		mPromptView = stateView;
		init();
	}
	
	/**
	 * The prompt and drop listeners and the button click are wired first. Then OneKeyCall is
	 * created and the shake sound is loaded under sound id 1.
	 */
	private void init() {
		mPromptView.setOneKeyPromptListenner(this);
		mDragWrapper.setOnekeyDropViewListener(this);
		bindOnekeyDrag(mBtnOneKey);
		mCall = new OneKeyCall(getActivity());
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getActivity());
		mSoundManager.addSound(1, R.raw.shake);
	}

	/**
	 * Starts false, so the first setFullScreen call fades the button out.
	 */
	private boolean mIsFullScreen;

	@Override
	public void setVisible(int visible) {
		mBtnOneKey.setVisibility(visible);
	}

	/**
	 * 全屏时淡出一键呼按钮，再次调用时淡入
	 */
	public void setFullScreen() {
		mIsFullScreen = !mIsFullScreen;
		MapLayout.fadeFullScreen(mBtnOneKey, mIsFullScreen);
	}

	@Override
	public boolean isVisible() {
		return mBtnOneKey.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves a long press unconsumed.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSure(OneKeyPromptView stateView, View v2Stateview) {
		// Dismisses the prompt that raised the event and records in the first-use config that the
		// prompt was confirmed.
		stateView.dismiss();
		OneKeyFirstUseConfig.getInstance().setConfig(false);
	}
	
	@Override
	public void onStartDrop() {
		// The button stays hidden from the start of a drag until onEndDrop makes it visible again.
		mBtnOneKey.setVisibility(View.GONE);
	}

	@Override
	public void onEndDrop() {
		mBtnOneKey.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDrop() {
		// A drop is treated the same as a tap, with shake off.
		goOneKey(false);
	}
	
	public boolean shakable() {
		// Reads the oneKeyShake setting, with true as the default when the setting has never been
		// stored.
		return AutoNaviSettingConfig.instance().getBoolean("oneKeyShake", true);
	}
	
	public void goOneKey(boolean shakable) {
		// The checks run in order: a user who fails the user-info check gets a toast and nothing
		// else. Otherwise the call starts only when requestMissingPermissions returns false, and
		// REQUEST_ONEKEY_CALL is the request code for any permission request.
		if(UserInfoManager.instance().getUserInfo().isCmccUser() == false) {
			Toast.makeText(mActivity, R.string.unsupported_error_end, Toast.LENGTH_SHORT).show();
		} else if(!PermissionRequestor.requestMissingPermissions(mActivity, new String[]{Manifest.permission.READ_CALL_LOG}, REQUEST_ONEKEY_CALL)){
			// The shake flag is set before start, so this run uses it.
			mCall.setShake(shakable);
			mCall.start();
		}
	}
	
	private void bindOnekeyDrag(View btnOnekeyCall) {
		// A click goes straight to goOneKey(false), with shake off.
		btnOnekeyCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goOneKey(false);
			}
		});
	}
	
	/**
	 * Calls onLongTouch when a press stays inside the view's bounds for mSetTime milliseconds;
	 * moving outside the bounds or lifting the finger cancels it.
	 */
	abstract class TimeTouchOutSideListenner implements View.OnTouchListener {
		private long mSetTime = DEFAULT_DRAG_TIME;
		private long mTimeCurrent = 0;
		private boolean mOnTouch = false;
		private Rect mInnerRect = null;
		Runnable mTimeRunable = new Runnable() {
			@Override public void run() {
				// Checks mOnTouch so that a run still queued after the press has ended does
				// nothing.
				if(mOnTouch) {
					onLongTouch();
				}
			}
		};
		
		public TimeTouchOutSideListenner(long timeMilionSecond) {
			mSetTime = timeMilionSecond;
		}
		
		@Override public boolean onTouch(View target, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mOnTouch = true;
				target.postDelayed(mTimeRunable, mSetTime);
				// Captures the view's bounds in parent coordinates at the moment of the press.
				mInnerRect = new Rect(target.getLeft(),target.getTop(),target.getRight(), target.getBottom());
				break;
			case MotionEvent.ACTION_MOVE:
				// Event coordinates are relative to the view, so adding left and top puts them in
				// the same parent coordinates as mInnerRect. For example, left 100 and x 30 give
				// 130, which is inside a rect spanning 100 to 200.
				int xx = target.getLeft() + (int)event.getX();
				int yy = target.getTop() + (int)event.getY();
				if( ! mInnerRect.contains(xx,yy) ) {
					mOnTouch = false;
					target.removeCallbacks(mTimeRunable);
				}
				break;
			case MotionEvent.ACTION_UP:
				mOnTouch = false;
				target.removeCallbacks(mTimeRunable);
				break;
			}
			// Returning false lets the view's own click and long-click handling still receive the
			// events.
			return false;
		}
		
		protected abstract void onLongTouch();
	}
	
}
