/*
 * Splash screen that gates app start. On a first run it shows a consent panel with policy and
 * terms links; after consent it sets up a handler, forwards a custom external action straight to
 * the map, and may show a time-based dynamic image. It then either runs version detection on a
 * background thread or moves on. Moving on requests the missing startup permissions, then
 * initialises components and opens the guide screen if the stored disclaimer version differs from
 * the current version, or the map otherwise. Steps are chained through SplashHandler messages on
 * the main looper, and each startActivity(Intent) call also finishes this activity.
 */
package com.autonavi.minimap.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.act.PermissionInitProcessor;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.cmccmap.html.feedback.ServerConfigEntryHelper;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.autonavi.jalnovio.splashy.SplashyImageManager;
import com.autonavi.jalnovio.ui.dialog.PermissionTipDialog;
import com.autonavi.jalnovio.ui.fragment.LocalLifeFragment;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.cmccmap.uninstalllast.VersionDetect;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.TimeLogger;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.launch_record.LaunchRecorder;
import com.autonavi.minimap.lead.GuideFragActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.ComponentInitializer;
import com.autonavi.minimap.util.DeviceInfo;
import com.cmcc.phonealert.dialreport.DialReport;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obdetra.jalnovio.utils.StringUtils;

public class SplashyActivity extends FragmentActivity
{
	/**
	 * Delay in milliseconds before MSG_GONEXT_PAGE is delivered when no permission callback is
	 * pending.
	 */
	private static final long SPLASH_TIME = 160;
	/**
	 * Request code given to requestMissingPermissions; onRequestPermissionsResult continues the
	 * launch only for this code.
	 */
	private static final int REQUEST_PHONE_STATE = 0x00000001;
	private TimeLogger timeLogger;
	private static final String LOG_TAG = SplashyActivity.class.getSimpleName();
	public static final int MSG_GONEXT_PAGE = 101;
	public static final int MEG_STARTMAP = 102;
	public static final int MEG_GONGLVIEW = 103;
	public static final int MEG_CMCC_LEAD = 104;
	/**
	 * Set when a policy or terms link opens the web page, so the next back key returns from that
	 * page instead of killing the process.
	 */
	private boolean mIsToPolicy = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MapStatic.APP_STATUS = 1;
		super.onCreate(savedInstanceState);
		// When launched on top of an existing task, the activity finishes at once rather than
		// running a second splash.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		setContentView(R.layout.splash);
		// The entries requested here supply the URLs that the policy and terms links below open.
		ServerConfigEntryHelper.instance().init();
		ServerConfigEntryHelper.instance().requestEntry(this);
		// 记录启动
		processLaunchRecord();

		// The "permissions" flag stays false until Agree is tapped, so the consent panel shows on
		// every launch until then.
		if (!AutoNaviSettingConfig.instance().getBoolean("permissions", false)) {
			findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Agree hides the panel, saves consent and continues on the same path an
					// already-consented start takes.
					findViewById(R.id.permissions_layout).setVisibility(View.GONE);
					AutoNaviSettingConfig.instance().setBoolean("permissions", true);
					permissionsViewAfter();
				}
			});
			findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			TextView mTvPolicy = (TextView)findViewById(R.id.policy);
			CharSequence policy = getText(R.string.permissions_policy);
			SpannableString spannableString = new SpannableString(policy);
			// Span ranges count back from the end of the text: for a 30-character string the first
			// link covers indexes 20 to 23 and the second 25 to 28, leaving the last character
			// plain.
			spannableString.setSpan(new NoUnderlineSpan() {
				@Override
				public void onClick(View view) {
					mIsToPolicy = true;
					goFragment(
							PoiWebFragment.newInstanceWithTitleBar(ServerConfigEntryHelper.instance().hdtexemptEntry(), "隐私策略", "yes"),
							"PoiWebFragment.tag", "PoiWebFragment.tag");
				}
			}, policy.length() - 10, policy.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new NoUnderlineSpan() {
				@Override
				public void onClick(View view) {
					mIsToPolicy = true;
					goFragment(
							PoiWebFragment.newInstanceWithTitleBar(ServerConfigEntryHelper.instance().hdtserviceEntry(), "服务条款", "yes"),
							"PoiWebFragment.tag", "PoiWebFragment.tag");
				}
			}, policy.length() - 5, policy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The colour spans reuse the exact ranges of the two clickable spans.
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_blue_p)), policy.length() - 10, policy.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_blue_p)), policy.length() - 5, policy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTvPolicy.setText(spannableString);
			// Without LinkMovementMethod, taps on the ClickableSpans would not fire.
			mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());

			findViewById(R.id.permissions_layout).setVisibility(View.VISIBLE);
		} else {
			permissionsViewAfter();
		}
	}

    private void goFragment(Fragment fragment, String tag, String backStackTag) {
        GoFragmentHelper.goFragment(this, R.id.container, fragment, tag, backStackTag);
    }

	/**
	 * Must run before afterDialog or goNextMapPage, since it creates mMainHandler and timeLogger,
	 * which both use.
	 */
	private void permissionsViewAfter() {
		SplashyActivity hostActivity = this;
		MapActivity.map_Launch = true;
		mMainHandler = new SplashHandler(Looper.getMainLooper(), hostActivity);
		LocalLifeFragment.setIsRefreshCache(true);

		timeLogger = new TimeLogger(LOG_TAG, "splashy onCreate");
		timeLogger.start();

		DeviceInfo deviceInfo = new DeviceInfo(hostActivity);
		deviceInfo.setStartTime();
		timeLogger.record("new deviceInfo finished");

		timeLogger.record("get firstStartApp from SharedPreferences finished");
		boolean isGeoIntent = processGeoIntent();
		timeLogger.record("processGeoIntent finished");

		// 第三方打开地图app
		if (isGeoIntent) {
			// The forwarded action has already started MapActivity and finished this screen, so
			// the rest of the splash flow is skipped.
			return;
		}

		// The dynamic image is loaded only with storage permission; otherwise the default image
		// stays visible.
		if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			// 动态图图片优先
			mDynamicImage = SplashyImageManager.instance().getCurrentTimeSplashyBitMap();
			if (mDynamicImage != null && hostActivity != null) {
				findViewById(R.id.default_image).setVisibility(View.GONE);
				ImageView imageView = (ImageView) findViewById(R.id.dynamic_image);
				imageView.setImageBitmap(mDynamicImage);
				imageView.setVisibility(View.VISIBLE);
			}
		}

		mVersionDetect = new VersionDetect(hostActivity, mMainHandler);
		SharedPreferences settingPrf = this.getSharedPreferences("never_mind", Context.MODE_PRIVATE);
		String ss = settingPrf.getString("uninstall_mind", "next");
		// A stored "never" skips version detection and goes straight to the permission step; any
		// other value, including the default "next", starts the detection thread.
		if ("never".equals(ss)) {
			afterDialog();
		} else {
			m_VersionThread.start();
		}
	}

	/**
	 * Runs VersionDetect.detect off the main thread; the detector was built with mMainHandler.
	 */
	class VersionThread extends Thread {
		private VersionThread() {}

		@Override
		public void run() {
			if (mVersionDetect != null)
				mVersionDetect.detect();
		}

	}

	/**
	 * Created with the activity, and started only from permissionsViewAfter.
	 */
	VersionThread m_VersionThread = new VersionThread();
	private VersionDetect mVersionDetect;
	private Bitmap mDynamicImage;

	@Override
	protected void onResume()
	{
		super.onResume();
		// 自定义事件统计：信令记录-打开地图
		DialReport.getInstance().init(getBaseContext());
		DialReport.getInstance().setReportEnabled(true);

		BaseActivity.APPLICATION_CLOSED = false;
		Log.d(LOG_TAG, "onResume");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Every key returns true and so is consumed. Back either clears the policy flag or kills
		// the whole process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsToPolicy) {
				mIsToPolicy = false;
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        // The check keeps an already-recycled bitmap from being recycled again.
        if (mDynamicImage != null && !mDynamicImage.isRecycled()) {
            mDynamicImage.recycle();
			System.gc();
        }
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_STATE: {
                String[] denied = PermissionChecker.getPermissionsWithStatus(this, permissions, PackageManager.PERMISSION_DENIED);
                // The launch continues if nothing was denied, or if the only denial is
                // PROCESS_OUTGOING_CALLS. Any other denial shows a tip listing those permissions,
                // and dismissing it ends the process.
                if (denied.length == 0
						|| (denied.length == 1 && denied[0].equals(Manifest.permission.PROCESS_OUTGOING_CALLS))) {
                    // 初始化普通业务
                    goNextMapPage();
                } else { // 有权限未允许
					// 弹框提示开启未开启的权限
					final PermissionTipDialog dialog = PermissionTipDialog.build(this)
							.setPermissionDescs(PermissionInitProcessor.getInstance().filterPermissionTips(this, denied))
							.create();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					dialog.show();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    // 记录启动
	private void processLaunchRecord()
	{
		// Only a MAIN-action launch is recorded; a null intent or a blank action records nothing.
		if (this.getIntent() == null)
		{
			return;
		}
		String action = this.getIntent().getAction();
		if (StringUtils.isBlank(action))
		{
			return;
		}
		if (action.equals(Intent.ACTION_MAIN))
		{
			// 记录启动信息
			LaunchRecorder.getInstance().startRecord();
		}
	}

	private boolean processGeoIntent()
	{
		Intent intent = this.getIntent();
		String action = intent.getAction();
    	if (action != null) {
    		// Only this custom action is forwarded. Its data URI, when present, goes to
    		// MapActivity under the same action, and returning true stops the splash flow.
    		if (action.equals("com.autonavi.cmccmap.ACTION")) {
				String data = intent.getDataString();
	    		Intent activityStart = new Intent(this, MapActivity.class);
	    	    activityStart.setAction("com.autonavi.cmccmap.ACTION");
	    	    if (data != null)
	    	    	activityStart.setData(Uri.parse(data));
	    		Bundle initBundle = new Bundle();
	    		intent.putExtras(initBundle);
	    		startActivity(activityStart);
	    		return true;
	    	}
    	}
    	return false;
	}

	private void afterDialog()
	{
		// timeLogger is only set in permissionsViewAfter, so this method relies on that having run
		// first.
		timeLogger.record("finished");
		// 请求不到权限回调时去继续往后流程
		if (!PermissionRequestor.requestMissingPermissions(this, PermissionInitProcessor.INIT_PERMISSONS, REQUEST_PHONE_STATE)) {
			Message msg = mMainHandler.obtainMessage(MSG_GONEXT_PAGE);
			mMainHandler.sendMessageDelayed(msg, SPLASH_TIME);
		}
		// 普通逻辑留给回调中去处理
	}

	private void goNextMapPage()
	{
		initComponent();
		AutoNaviSettingConfig.instance().setOfflineMapDownloadShowed(false);

		boolean leaded = AutoNaviSettingConfig.instance().isCMCCLeaded();
		String versionName = UserInfoManager.instance().getUserInfo().getVersionName();
		String disclaimerVer = AutoNaviSettingConfig.instance().getString("Disclaimer7.4version", "");

		// A stored disclaimer version that differs from the current version name routes to the
		// guide screen; this includes the empty default before any version is stored.
		if(!disclaimerVer.equals(versionName)){
			mMainHandler.obtainMessage(MEG_CMCC_LEAD).sendToTarget();
			return;
		}

		mMainHandler.obtainMessage(MEG_STARTMAP).sendToTarget();
	}

	private SplashHandler mMainHandler = null;

	/**
	 * Messages are dropped once getReference returns null. Code 1 finishes the activity, code 2
	 * shows the version tip, and any unlisted code falls through to afterDialog.
	 */
	static class SplashHandler extends SafeHandler<SplashyActivity> {

		public SplashHandler(Looper loop, SplashyActivity t) {
			super(loop, t);
		}

		@Override
		public void handleMessage(Message msg) {
			SplashyActivity ref = getReference();
			if (ref == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				ref.finish();
				break;
			case 2:
				if (ref.mVersionDetect != null)
					ref.mVersionDetect.showDialogTip();
				break;
			case MSG_GONEXT_PAGE:
				ref.goNextMapPage();
				break;
			case MEG_STARTMAP:
				ref.goMap();
				break;
			case MEG_CMCC_LEAD:
				ref.goLead();
				break;
			default:
				ref.afterDialog();
				break;
			}
		}
	}

	/**
	 * 初始化组件
	 */
	private void initComponent()
	{
		ComponentInitializer.init(getApplication());
	}

	private void goLead(){
		Intent intent = this.getIntent();
		
		Intent leadIntent = new Intent(this, GuideFragActivity.class);
		// Extras and action are copied only when extras exist; otherwise the guide opens with a
		// bare intent.
		if (intent.getExtras() != null)
		{
			leadIntent.putExtras(intent.getExtras());
			leadIntent.setAction(intent.getAction());
		}
		
		startActivity(leadIntent);
	}
	
	private void goMap() {
		Intent intent;
		// The launch intent is reused and retargeted to MapActivity, so its action and data carry
		// over.
		if (this.getIntent() == null)
			intent = new Intent();
		else
			intent = this.getIntent();
		intent.setClass(this, MapActivity.class);

		Bundle initBundle = this.getIntent().getExtras();
		// A launch from recents replaces the original extras with an empty bundle so they aren't
		// delivered again.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
		{
			Log.d(LOG_TAG, "launch from recent------------------");
			initBundle = new Bundle();
		}
		if (initBundle == null)
		{
			initBundle = new Bundle();
		}
		if (this.getIntent().getExtras() != null)
		{
			int pageID = this.getIntent().getExtras().getInt("page");
		}
		// Every map launch is marked with FromActivity 1, single-top, dataChanged and pushToStack.
		initBundle.putInt("FromActivity", 1);
		intent.putExtras(initBundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("dataChanged", true);
		intent.putExtra("pushToStack", true);

		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		// Finishing after each launch from goMap, goLead or processGeoIntent keeps the splash out
		// of the back stack.
		finish();
	}

	/**
	 * Draws links in the link colour without an underline. onClick does nothing here, so each use
	 * overrides it.
	 */
	public class NoUnderlineSpan extends ClickableSpan implements UpdateAppearance {

		@Override
		public void updateDrawState(TextPaint ds) {
			if (ds != null) {
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}

		@Override
		public void onClick(View widget) {

		}
	}
}
