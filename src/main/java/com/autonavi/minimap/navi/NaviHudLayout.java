/*
 * Drives a heads-up display screen that exists as two copies, one for portrait and one for
 * landscape. Both copies always get the same navigation data, but only the copy matching the
 * current orientation is shown. onCreate must run before the other methods, because initView looks
 * up every view they use. The mirror flag is stored in SharedPreferences under "HudMirrorConfig",
 * is shown by two checkboxes kept in step, and is also recorded in a shared upload bean. That bean
 * is uploaded on back key, back button and destroy, and the inner Handler briefly shows the title
 * bars after a touch or toggle.
 */
package com.autonavi.minimap.navi;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.model.NaviInfo;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.naviwidget.AutoNaviHudMirroImage;
import com.autonavi.navi.tools.NaviUtilTools;

public class NaviHudLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener {

	/**
	 * True for every orientation except portrait, including undefined ones; setVisible uses it to
	 * pick which copy may be shown.
	 */
	private boolean mIsLandscape;

	private MineTitleBarLayout mPortBackView;
	private TextView mPortNextRoadDistanceView;
	private TextView mPortNextRoadNameView;
	private TextView mPortPathRemainedDistanceView;
	private View mPortLayoutView;
	private ImageView mPortNextRoadTurnView;

	private MineTitleBarLayout mLandBackView;
	private TextView mLandNextRoadDistanceView;
	private TextView mLandNextRoadNameView;
	private TextView mLandPathRemainedDistanceView;
	private View mLandLayoutView;
	private ImageView mLandNextRoadTurnView;

	private AutoNaviHudMirroImage mPortHudView;
	private AutoNaviHudMirroImage mLandHudView;

	private View mPortTitleView;
	private View mLandTitleView;
	private CheckBox mPortMirrorSwitchView;
	private CheckBox mLandMirrorSwitchView;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * layout, so title show and hide messages run there.
	 */
	private TitleAutoHider mTitleAutoHider = new TitleAutoHider();
	/**
	 * Holds the last mirror value and a change flag between uploads; uploadNaviSetting sends
	 * nothing while the flag is false.
	 */
	private UploadNaviSettingBean bean=new UploadNaviSettingBean();

	public NaviHudLayout(BaseActivity activity, MapView mapView, Map map) {
		super(activity, mapView, map);
	}

	@Override
	public void setVisible(int visibility) {
		// The copy for the other orientation is forced to GONE whatever the argument, so at most
		// one copy is ever visible.
		if (mIsLandscape) {
			mPortLayoutView.setVisibility(View.GONE);
			mLandLayoutView.setVisibility(visibility);
		} else {
			mPortLayoutView.setVisibility(visibility);
			mLandLayoutView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isVisible() {
		return mPortLayoutView.getVisibility() == View.VISIBLE
				|| mLandLayoutView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCreate() {
		initView();
		// Read after initView, so views exist before any orientation-based visibility call.
		mIsLandscape = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mIsLandscape = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
		//横竖屏装换时不改变显示状态
		boolean visible = mPortLayoutView.getVisibility() == View.VISIBLE
				|| mLandLayoutView.getVisibility() == View.VISIBLE;
		// Re-applying VISIBLE moves the display from the old orientation's copy to the new one; a
		// hidden HUD is left hidden.
		if (visible) {
			setVisible(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The upload is attempted on every back press, even when the HUD is hidden; the key is
			// consumed only if the HUD was visible.
			uploadNaviSetting();
			if (isVisible()) {
			    setVisible(View.GONE);
			    return true;
			}
		}

		return false;
	}

	public void updateInfo(NaviInfo info) {
		// A null info leaves all labels unchanged. Both copies are filled so that a rotation shows
		// current data without waiting for the next update.
		if (info != null) {
			mPortNextRoadTurnView.setImageResource(NaviHelper
					.formatNaviTurnHudIcon(info.getIconType()));
			mLandNextRoadTurnView.setImageResource(NaviHelper
					.formatNaviTurnHudIcon(info.getIconType()));
			String[] formatedRemainedDistance = NaviUtilTools
					.switchStrFromMeter(info.getCurStepRetainDistance());
			// The first two elements of the returned array are joined with no separator to form
			// one label.
			mPortNextRoadDistanceView.setText(formatedRemainedDistance[0]
					+ formatedRemainedDistance[1]);
			mLandNextRoadDistanceView.setText(formatedRemainedDistance[0]
					+ formatedRemainedDistance[1]);
			mPortNextRoadNameView.setText(info.getNextRoadName());
			mLandNextRoadNameView.setText(info.getNextRoadName());
			mPortPathRemainedDistanceView.setText(NaviUtilTools
					.getRestDistance(info.getPathRetainDistance()) + "KM");
			mLandPathRemainedDistanceView.setText(NaviUtilTools
					.getRestDistance(info.getPathRetainDistance()) + "KM");
			// postInvalidate can be called off the UI thread and schedules a redraw of each mirror
			// image.
			mPortHudView.postInvalidate();
			mLandHudView.postInvalidate();
		}
	}

	/**
	 * Both copies use the same child ids, so each lookup is scoped to its own copy's root view.
	 */
	private void initView() {
		mPortLayoutView = mActivity.findViewById(R.id.port_hud);
		mLandLayoutView = mActivity.findViewById(R.id.land_hud);

		mPortHudView = (AutoNaviHudMirroImage) mPortLayoutView
				.findViewById(R.id.autonaviHudMirrosImage);
		mPortHudView.setOnTouchListener(mOnTouchListener);
		mPortHudView.setIsHudMirror(isMirror());
		mLandHudView = (AutoNaviHudMirroImage) mLandLayoutView
				.findViewById(R.id.autonaviHudMirrosImage);
		mLandHudView.setOnTouchListener(mOnTouchListener);
		mLandHudView.setIsHudMirror(isMirror());
		mPortNextRoadTurnView = (ImageView) mPortLayoutView
				.findViewById(R.id.roadsignimg);
		mLandNextRoadTurnView = (ImageView) mLandLayoutView
				.findViewById(R.id.roadsignimg);
		mPortNextRoadNameView = (TextView) mPortLayoutView
				.findViewById(R.id.nextRoadNameText);
		mLandNextRoadNameView = (TextView) mLandLayoutView
				.findViewById(R.id.nextRoadNameText);
		mPortNextRoadDistanceView = (TextView) mPortLayoutView
				.findViewById(R.id.nextRoadDistanceText);
		mLandNextRoadDistanceView = (TextView) mLandLayoutView
				.findViewById(R.id.nextRoadDistanceText);
		mPortPathRemainedDistanceView = (TextView) mPortLayoutView
				.findViewById(R.id.restDistanceText);
		mLandPathRemainedDistanceView = (TextView) mLandLayoutView
				.findViewById(R.id.restDistanceText);
		mPortTitleView = mPortLayoutView.findViewById(R.id.hudmirrortitle);
		mLandTitleView = mLandLayoutView.findViewById(R.id.hudmirrortitle);
		mPortMirrorSwitchView = (CheckBox) mPortLayoutView
				.findViewById(R.id.save);
		// The listener is attached before setChecked, so setChecked fires it whenever the stored
		// value differs from the checkbox state; that runs setMirror and marks the bean changed.
		// The land checkbox is still null at that point, which the listener's null checks allow
		// for.
		mPortMirrorSwitchView.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mPortMirrorSwitchView.setChecked(isMirror());
		mLandMirrorSwitchView = (CheckBox) mLandLayoutView
				.findViewById(R.id.save);
		mLandMirrorSwitchView.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mLandMirrorSwitchView.setChecked(isMirror());
		mPortBackView = (MineTitleBarLayout) mPortLayoutView
				.findViewById(R.id.title_btn_goback);
		mPortBackView.setOnBackClickListener(this);
		mLandBackView = (MineTitleBarLayout) mLandLayoutView
				.findViewById(R.id.title_btn_goback);
		mLandBackView.setOnBackClickListener(this);

		initMirror(isMirror());
	}

	/**
	 * 初始化状态
	 */
	private void initMirror(boolean isMirror) {
		// Unlike setMirror, this only updates the images and neither writes preferences nor marks
		// the bean changed.
		mPortHudView.setIsHudMirror(isMirror);
		mPortHudView.postInvalidate();
		mLandHudView.setIsHudMirror(isMirror);
		mLandHudView.postInvalidate();
	}

	/**
	 * 设置镜像
	 */
	private void setMirror(boolean isMirror) {
		mPortHudView.setIsHudMirror(isMirror);
		mPortHudView.postInvalidate();
		mLandHudView.setIsHudMirror(isMirror);
		mLandHudView.postInvalidate();
		// Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
		mActivity.getSharedPreferences("SharedPreferences", 0).edit().putBoolean("HudMirrorConfig", isMirror).commit();
		//抬头显示数据同步
		bean.setHud(bool2Str(isMirror));
		// Marks the setting for sending on the next uploadNaviSetting call.
		bean.setChange(true);
	}

	/**
	 * 返回镜像
	 */
	private boolean isMirror() {
		// Defaults to true, so the HUD is mirrored until the user turns it off.
		return mActivity.getSharedPreferences("SharedPreferences", 0).getBoolean("HudMirrorConfig", true);
	}

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.equals(mPortHudView) || v.equals(mLandHudView)) {
				// Only ACTION_DOWN restarts the title timer; returning false lets the view still
				// handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTitleAutoHider.handle();
				}

			}
			return false;
		}
	};

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Syncing the other checkbox fires this listener once more with the same value, so
			// handle and setMirror run twice per tap. CompoundButton does not notify when the
			// state is unchanged, which ends the recursion.
			if (buttonView.equals(mPortMirrorSwitchView) || buttonView.equals(mLandMirrorSwitchView)) {
				if (mTitleAutoHider != null) {
					mTitleAutoHider.handle();
				}
				if (mPortMirrorSwitchView != null) {
					mPortMirrorSwitchView.setChecked(isChecked);
				}
				if (mLandMirrorSwitchView != null) {
					mLandMirrorSwitchView.setChecked(isChecked);
				}
				setMirror(isChecked);
			}
		}
	};

	@Override
	public void onGoBack() {
		uploadNaviSetting();
		setVisible(View.GONE);
	}

	/**
	 * 上传数据给服务器
	 */
	private void uploadNaviSetting(){
		// Uploads only for billing-bound logins and only when the mirror setting changed since the
		// last send.
		if(LoginManager.instance().getRequestInfo().getBindType()==RequestInfo.BindType.billing&&bean.isChange()){
			UploadNaviSettingRequestBuilder uploadNaviSettingRequestBuilder=new UploadNaviSettingRequestBuilder(getActivity());
			uploadNaviSettingRequestBuilder.setBean(bean);
			uploadNaviSettingRequestBuilder.build().request(new HttpTaskAp.ApListener<String>() {

				@Override
				public void onStart() {

				}
				@Override
				public void onFinished(HttpResponseAp<String> result) {
					if(result!=null){
						String content = result.getInput();

					}
				}
				@Override
				public void onEnd() {

				}
				@Override
				public void onError(Exception exception, int error) {
					// Restores the change flag so a failed upload is sent again on the next call.
					bean.setChange(true);

				}
			});
			// Cleared as soon as the request is issued, so repeated back or destroy calls do not
			// resend the same value.
			bean.setChange(false);
		}

	}

	/**
	 * 把boolean转成字符串
	 */
	private String bool2Str(boolean b){
		// true becomes "1", false becomes "0".
		return b?"1":"0";
	}

	class TitleAutoHider extends Handler {
		private static final int AUTO_HIDE_ELAPSE = 2000;
		private static final int MSG_TITLE_HIDE = 0;
		private static final int MSG_TITLE_SHOW = 1;

		private TitleAutoHider() {
		}

		/**
		 * Removing the pending hide restarts the 2000 ms countdown from the latest interaction.
		 * For example, taps at 0 ms and 1500 ms hide the titles at 3500 ms, not at 2000 ms.
		 */
		public void handle() {
			removeMessages(MSG_TITLE_HIDE);
			sendEmptyMessage(MSG_TITLE_SHOW);
			sendEmptyMessageDelayed(MSG_TITLE_HIDE, AUTO_HIDE_ELAPSE);
		}

		@Override
		public void handleMessage(Message msg) {
			// Both copies' titles change together, so the title state survives a rotation.
			switch (msg.what) {
			case MSG_TITLE_HIDE:
				mPortTitleView.setVisibility(View.GONE);
				mLandTitleView.setVisibility(View.GONE);
				break;
			case MSG_TITLE_SHOW:
				mPortTitleView.setVisibility(View.VISIBLE);
				mLandTitleView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// A final upload attempt is made for any change still pending.
		uploadNaviSetting();
	}

}
