/*
 * Wraps a PlaySoundThread for voice prompts and drops it around phone calls. play and stopPlay do
 * nothing while no thread exists. A broadcast receiver for three custom call-state actions
 * discards the thread on ringing or off-hook and recreates it for the remaining action. pause also
 * discards the thread, and resume does not recreate it.
 */
package com.autonavi.minimap.navi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.autonavi.navi.PlaySoundThread;

public class NaviPlayer {

	private PlaySoundThread mPlaySoundThread;

	/**
	 * Created eagerly but only registered by registerPhoneReciver.
	 */
	private BroadcastReceiver mPhoneBr = new MPhoneBr();
	private Activity mActivity;

	public static final String CALL_STATE_IDLE     = "com.autonavi.minimap.navi.NaviPlayer.IDLE";
	public static final String CALL_STATE_OFFHOOK  = "com.autonavi.minimap.navi..NaviPlayerOFFHOOK";
	public static final String CALL_STATE_RINGING  = "com.autonavi.minimap.navi.NaviPlayer.RINGING";

	public void init(Activity context) {
		// Calling init again does nothing while a thread exists.
		if (mPlaySoundThread == null) {
			mPlaySoundThread = new PlaySoundThread(context);
			mPlaySoundThread.start();
			// Queues an empty prompt right after start, the same as the receiver's restart path.
			mPlaySoundThread.playSound("", null);
		}
	}

	public void registerPhoneReciver(Activity context) {
	    IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(NaviPlayer.CALL_STATE_IDLE);
        iFilter.addAction(NaviPlayer.CALL_STATE_RINGING);
        iFilter.addAction(NaviPlayer.CALL_STATE_OFFHOOK);
		context.registerReceiver(mPhoneBr, iFilter);
		// Until this runs, mActivity is null, so unregisterPhoneReciver does nothing and
		// mPauseRunnable never plays.
		mActivity = context;
	}

	public void unregisterPhoneReciver() {
		if (mActivity != null) {
			mActivity.unregisterReceiver(mPhoneBr);
		}
	}

	public void clean() {
		if (mPlaySoundThread != null) {
			// After interrupt the field is null, so later play calls are dropped until init or an
			// idle broadcast creates a new thread.
			mPlaySoundThread.interrupt();
			mPlaySoundThread = null;
		}
	}

	public void play(String text) {
		play(text, null);
	}

	public void play(String text, PlaySoundThread.PlaySoundListener playSoundListener) {
		if (mPlaySoundThread != null) {
			mPlaySoundThread.playSound(text, playSoundListener);
		}
	}

	public void stopPlay() {
		if (mPlaySoundThread != null) {
			mPlaySoundThread.stopPlaySound();
		}
	}

	private class MPhoneBr extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ringing and off-hook both stop speech and discard the thread.
			if (intent != null && intent.getAction()!=null && intent.getAction().equals(CALL_STATE_RINGING)) {
				stopPlay();
				clean();
			}else if(intent != null && intent.getAction()!=null && intent.getAction().equals(CALL_STATE_OFFHOOK)){
	            stopPlay();
	            clean();
	        }else if (intent != null && intent.getAction()!=null){
	        	if (mPlaySoundThread == null) {
					mPlaySoundThread = new PlaySoundThread(context);
					mPlaySoundThread.start();
					mPlaySoundThread.playSound("", null);
				}
	        }
		}
	}

    /**
     * Bound to the looper of the thread that constructs NaviPlayer.
     */
    private final  Handler mPostHandler = new Handler();
    private final Runnable mPauseRunnable = new Runnable() {
        @Override
        public void run() {
            // Plays only while a thread exists and the activity is not finishing.
            if (mPlaySoundThread != null && mActivity != null && !mActivity.isFinishing()) {
                mPlaySoundThread.playSound("和地图继续为您导航", null);
            }
        }

    };

	public void pause() {
		// Same teardown as an incoming call.
		stopPlay();
		clean();
	}

	public void resume() {
		// Only cancels a pending continue prompt; the thread is not restarted here.
		mPostHandler.removeCallbacks(mPauseRunnable);
	}
}
