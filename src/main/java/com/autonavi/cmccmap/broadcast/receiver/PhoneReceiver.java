/*
 * Tracks each phone call for the map app through the shared MapStatic.bCalling flag. An
 * outgoing-call broadcast records the dialled number and hook time and raises the flag. Any other
 * broadcast reads the live call state instead. Going off-hook also raises the flag, and a later
 * idle state seen while the flag is up records the idle time and hands off to
 * PhoneProcess.phoneProcessing. Because the flag is lowered at that point, the hand-off happens
 * once per call.
 */
package com.autonavi.cmccmap.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.broadcast.phone.PhoneProcess;
import com.autonavi.jalnovio.config.LastCallConfig;
import com.autonavi.jalnovio.util.CallPosHelper;
import com.autonavi.minimap.MapStatic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneReceiver extends BroadcastReceiver {

	private String mPhoneNumber; // 拨出的电话号码
	private static final String LOG_TAG = PhoneReceiver.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		
		String action = intent.getAction();
		if (! TextUtils.isEmpty(action)) {
			logger.debug("getAction:" + action);
			if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				mPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				logger.debug("ACTION_NEW_OUTGOING_CALL," + mPhoneNumber);
				PhoneProcess.getIntance().setHookTime(System.currentTimeMillis());
				LastCallConfig.getInstance().setConfig(mPhoneNumber);
				MapStatic.bCalling = true;
			}
			else {
				logger.debug("else," + mPhoneNumber);
				// The state comes from TelephonyManagerEx, not from the intent, so every action
				// other than an outgoing call is judged by the current call state.
				int CallState = TelephonyManagerEx.instance().getCallState();
				logger.debug("CallState:" + CallState);
				switch(CallState) {
				case TelephonyManager.CALL_STATE_RINGING: // 通话状态:响铃
					break;
				// Answering an incoming call also raises the flag, so connected incoming calls get
				// the same idle-time processing as outgoing ones.
				case TelephonyManager.CALL_STATE_OFFHOOK: // 通话状态:接通
					MapStatic.bCalling = true;
					PhoneProcess.getIntance().setHookTime(System.currentTimeMillis());
					break;
				case TelephonyManager.CALL_STATE_IDLE: // 通话状态:挂断
					// Example: OFFHOOK then IDLE runs the processing once; a second IDLE broadcast
					// finds the flag already false and only clears the one-key marker.
					if( MapStatic.bCalling )
					{
						MapStatic.bCalling = false;
						PhoneProcess.getIntance().setIdleTimeAfterHook(System.currentTimeMillis());
						logger.debug("bCallingOut : " + MapStatic.bCalling);
						if( CallPosHelper.mIsOnKeyCallStart )
							CallPosHelper.mIsOnKeyCallStart = false;
						
						// An INSIDE_PROCESS type is kept; every other value becomes
						// OUTSIDE_PROCESS before processing runs.
						if (PhoneProcess.getIntance().getOneKeyType() != PhoneProcess.OneKeyType.INSIDE_PROCESS) {
							PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.OUTSIDE_PROCESS);
						}
						PhoneProcess.getIntance().phoneProcessing(context);

						// The stored number is cleared only after phoneProcessing has returned.
						LastCallConfig.getInstance().setConfig("");
					}
					else
					{
						CallPosHelper.mIsOnKeyCallStart = false;
						logger.debug("bCallingIn : " + MapStatic.bCalling);
					}
				default:
					break;
				}
			}
		}
	}
	
}
