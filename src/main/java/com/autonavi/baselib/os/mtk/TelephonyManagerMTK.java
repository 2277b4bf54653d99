package com.autonavi.baselib.os.mtk;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.TelephonyManagerExpand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MTK平台电话管理的基类，子类按SIM卡经系统TelephonyManager取数据
 */
public abstract class TelephonyManagerMTK implements TelephonyManagerExpand {

	protected static final Logger mTeleLogger = LoggerFactory.getLogger(TelephonyManagerMTK.class);

	protected Context mContext;

	protected TelephonyManager mTelephonyManager;

	public TelephonyManagerMTK(Context context) {
		mContext = context;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 默认SIM卡对应的对象
	 */
	protected abstract Object getDefault();

	public abstract int getVoiceMessageCount(int siminfo);

	public abstract String getLine1AlphaTag(int siminfo);

	@Override
	public void listen(PhoneStateListener listener, int events, int subScriptionId) {
		mTelephonyManager.listen(listener, events);
	}

	@Override
	public int getLogicalSimSlot(int physicalSimSlot) {
		return physicalSimSlot;
	}
}
