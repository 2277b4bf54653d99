/*
 * Keeps the latest GSM signal strength from the telephony callbacks in a static field that any
 * code can read.
 */
package com.belratix.mandroid.handle;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * 信号监听器，监听信号强度并将信号强度值存入静态变量中
 */
public class MyPhoneStateListener extends PhoneStateListener {
	/**
	 * Shared by all instances, and 0 until the first callback arrives.
	 */
	public static int signalStrength;

	@Override
	public void onSignalStrengthsChanged(SignalStrength mSignalStrength) {
		super.onSignalStrengthsChanged(mSignalStrength);
		signalStrength = mSignalStrength.getGsmSignalStrength();
	}
}
