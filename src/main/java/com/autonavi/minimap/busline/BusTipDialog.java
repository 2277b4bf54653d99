/*
 * Full-screen alert Activity started by BusLineRemindReceiver. Each intent carrying a bean under
 * BUNDLE_BUSBEAN opens one dialog through DialogUtil, tracked in mDialogList, then wakes the
 * screen, lifts the keyguard, vibrates and plays the notification sound. onCreate handles the
 * first intent and onNewIntent any later one delivered to the same instance, so tips stack up.
 * Each dismissal broadcasts BROADCAST_NOMORE, and the Activity finishes once no tracked dialog
 * remains; onDestroy then releases the screen and keyguard locks.
 */
package com.autonavi.minimap.busline;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.view.WindowManager;

import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公交到站提醒触发的展示Activity
 * 
 * */
public class BusTipDialog extends BaseActivity {
	private final Logger mTipLogger = LoggerFactory
			.getLogger(BusTipDialog.class);
	/**
	 * Extra key that BusLineRemindManager fills with the serialized bean.
	 */
	public final static String BUNDLE_BUSBEAN = "BusTipDialog.busbean";
	public final static String BROADCAST_NOMORE = "BusTipDialog.nomoretip";
	/**
	 * 1 × 60 × 1000 = 60,000 ms, one minute.
	 */
	public static final int DEFAULT_CLOSE_DELAY = 1 * 60 * 1000;
	private List<Dialog> mDialogList = new ArrayList<Dialog>();
	private WakeLock mWakeLock;
	private KeyguardLock mKeyguardLock;
	private DialogUtil.OnBusTipDialogDismiss mBusTipDialogDismissListenner = new DialogUtil.OnBusTipDialogDismiss() {
		@Override
		public void onDismiss(DialogInterface dialog, Dialog dia) {
			BusTipDialog.this.sendBroadcast(new Intent(BROADCAST_NOMORE));
			// Only tracked dialogs count toward finishing; a dismissal of an untracked one still
			// sends the broadcast but leaves the Activity open.
			if (mDialogList.indexOf(dia) > -1) {
				mDialogList.remove(dia);
				if (mDialogList.size() == 0) {
					BusTipDialog.this.finish();
				}
			}
		}

		@Override
		public void onMore() {
			Intent mainActIntent = new Intent(BusTipDialog.this,
					MapPageActivity.class);
			Bundle bun = new Bundle();
			bun.putInt("MapActivity.mapmode", 5);
			mainActIntent.putExtras(bun);
			BusTipDialog.this.startActivity(mainActIntent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the window show over the lock screen, turn the screen on and keep it on while this
		// Activity is visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Dialog dia = DialogUtil.showBusTipDilaog(this,
					(BusLineBean) bundle.getSerializable(BUNDLE_BUSBEAN),
					mBusTipDialogDismissListenner);
			mTipLogger.debug("make tip ->"
					+ bundle.getSerializable(BUNDLE_BUSBEAN).toString());
			// A null dialog is not tracked, so it can never be the one whose dismissal finishes
			// the Activity.
			if (dia != null) {
				mDialogList.add(dia);
			}
			// Runs for every tip, so each new tip vibrates and rings again.
			makeNotice();
		}
	}

	private void makeNotice() {
		makeScreenOpenOn();
		makeVibrate();
		makeRingAlert();
	}

	/**
	 * Same handling as onCreate, for an instance that is already running when another tip arrives.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Dialog dia = DialogUtil.showBusTipDilaog(this,
					(BusLineBean) bundle.getSerializable(BUNDLE_BUSBEAN),
					mBusTipDialogDismissListenner);
			mTipLogger.debug("make tip ->"
					+ bundle.getSerializable(BUNDLE_BUSBEAN).toString());
			if (dia != null) {
				mDialogList.add(dia);
			}
			makeNotice();
		}
	}

	/**
	 * Left empty, so intents are acted on only in onCreate and onNewIntent.
	 */
	@Override
	protected void handleIntent(Intent intent) {

	}

	public void makeVibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern trace: 300 ms pause, 600 ms buzz, repeated three times, for 2,700 ms in all; -1
		// plays it once.
		vibrator.vibrate(new long[] { 300, 600, 300, 600, 300, 600, }, -1);
	}

	public void makeRingAlert() {
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone mp3 = RingtoneManager.getRingtone(this,
				notification);
		mp3.play();
	}

	public void makeScreenOpenOn() {
		PowerManager mPowerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		KeyguardManager mKeyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
		// ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired. One lock serves
		// every tip of this screen; it is not counted, so the release at destroy frees it.
		if (mWakeLock == null) {
			// FULL_WAKE_LOCK keeps the screen and keyboard fully lit while held.
			mWakeLock = mPowerManager.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.FULL_WAKE_LOCK, "tiplock");
			mWakeLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("tiplock");
		}
		// Called for each tip; the keyguard stays disabled until onDestroy re-enables it.
		mKeyguardLock.disableKeyguard();
	}

	@Override
	protected void onDestroy() {
		// Showing dialogs are dismissed before super.onDestroy so none outlives its window; the
		// screen and lock-screen locks the tips took go with them.
		for (Dialog dailog : mDialogList) {
			if (dailog != null && dailog.isShowing()) {
				dailog.dismiss();
			}
		}
		if (mWakeLock != null) {
			mWakeLock.release();
		}
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		super.onDestroy();
	}
}
