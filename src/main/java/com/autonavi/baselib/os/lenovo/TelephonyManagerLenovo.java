/*
 * Reuses the MTK API 21 telephony manager on Lenovo, but reports one device-wide call state
 * whatever SIM slot is asked.
 */
package com.autonavi.baselib.os.lenovo;

import android.content.Context;

import com.autonavi.baselib.os.mtk.TelephonyManagerLoliLop;

public class TelephonyManagerLenovo extends TelephonyManagerLoliLop {

	public TelephonyManagerLenovo(Context context) {
		super(context);
	}
	@Override
	public int getCallState(int simId) {
		return mTelephonyManager.getCallState();
	}
}
