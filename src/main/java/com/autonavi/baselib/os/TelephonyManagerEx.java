package com.autonavi.baselib.os;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.htc.HTCSystem;
import com.autonavi.baselib.os.lenovo.LenovoSystem;
import com.autonavi.baselib.os.marvell.MarvellSystem;
import com.autonavi.baselib.os.mtk.MTKSystem;
import com.autonavi.baselib.os.qualcomm.QualcommSystem;
import com.autonavi.baselib.os.samsung.SamsungSystem;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 电话管理的单例：多卡手机经各厂商的TelephonyManagerExpand按当前SIM卡取数据，
 * 其余手机直接用系统的TelephonyManager。使用前先调用init。
 */
public class TelephonyManagerEx {

	private static final Logger logger = LoggerFactory.getLogger(TelephonyManagerEx.class);

	private static Context mContext;

	private static TelephonyManagerEx mInstance;

	private final TelephonyManager mTelephonyManager;

	/** 多卡手机的扩展接口，单卡时为null */
	private TelephonyManagerExpand mExpand;

	private boolean mMTKSystem;
	private boolean mSamsungSystem;
	private boolean mQualcommSystem;
	private boolean mHTCMultiSystem;

	/** 当前使用的SIM卡，-1为未设置 */
	private int mSimId = -1;

	private TelephonyManagerEx(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		QualcommSystem.mContext = context;
		MarvellSystem.setContext(context);
		try {
			mMTKSystem = MTKSystem.isMTKSystem();
			mSamsungSystem = !mMTKSystem && SamsungSystem.isSamsungMultiSimSystem();
			mQualcommSystem = !mMTKSystem && !mSamsungSystem && QualcommSystem.isQualcommSystem();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		mHTCMultiSystem = HTCSystem.isHTCMultiSystem(mTelephonyManager);
		if (mMTKSystem) {
			mExpand = MTKSystem.isLolilopSystem() ? MTKSystem.getLolilopTelManager(context) : null;
		} else if (mSamsungSystem) {
			mExpand = SamsungSystem.getDefaultTelManager(context);
		} else if (mQualcommSystem) {
			mExpand = QualcommSystem.getTelManager(context);
		} else if (mHTCMultiSystem) {
			mExpand = HTCSystem.getTelManager(context);
		} else if (LenovoSystem.isLenovoSystem()) {
			mExpand = LenovoSystem.getTelManager(context);
		} else if (MarvellSystem.isKonkaSystem()) {
			mExpand = MarvellSystem.getTelManager(context);
		}
		logger.debug("TelephonyManagerEx init, expand=" + mExpand);
	}

	public static synchronized void init(Context context) {
		mContext = context.getApplicationContext();
		if (mInstance == null) {
			mInstance = new TelephonyManagerEx(mContext);
		}
	}

	public static TelephonyManagerEx instance() {
		return mInstance;
	}

	public static Context getContext() {
		return mContext;
	}

	public boolean isMTKSystem() {
		return mMTKSystem;
	}

	public boolean isSamsungSystem() {
		return mSamsungSystem;
	}

	public boolean isQualcommSystem() {
		return mQualcommSystem;
	}

	public boolean isHTCMultiSystem() {
		return mHTCMultiSystem;
	}

	public int getSimID() {
		return mSimId;
	}

	public void setSimID(int simId) {
		mSimId = simId;
	}

	public boolean isSimIDUnset() {
		return mSimId < 0;
	}

	public int getSimCount() {
		return mExpand != null && mExpand.isMultiSimEnabled() ? 2 : 1;
	}

	/**
	 * 当前SIM卡的逻辑卡槽
	 */
	public int getSlotId() {
		return mExpand != null ? mExpand.getLogicalSimSlot(sim()) : sim();
	}

	private int sim() {
		return mSimId < 0 ? 0 : mSimId;
	}

	public int getSimState() {
		return mExpand != null ? mExpand.getSimState(sim()) : mTelephonyManager.getSimState();
	}

	public int getSimState(int slot) {
		return mExpand != null ? mExpand.getSimState(slot) : mTelephonyManager.getSimState(slot);
	}

	public String getSubscriberId() {
		return mExpand != null ? mExpand.getSubscriberId(sim()) : mTelephonyManager.getSubscriberId();
	}

	public String getDeviceId() {
		return mExpand != null ? mExpand.getDeviceId(sim()) : mTelephonyManager.getDeviceId();
	}

	public int getCallState() {
		return mExpand != null ? mExpand.getCallState(sim()) : mTelephonyManager.getCallState();
	}

	public CellLocation getCellLocation() {
		return mExpand != null ? mExpand.getCellLocation(sim()) : mTelephonyManager.getCellLocation();
	}

	public List<NeighboringCellInfo> getNeighboringCellInfo() {
		return mExpand != null ? mExpand.getNeighboringCellInfo(sim()) : null;
	}

	public String getNetworkOperator() {
		return mExpand != null ? mExpand.getNetworkOperator(sim()) : mTelephonyManager.getNetworkOperator();
	}

	public int getPhoneType() {
		return mExpand != null ? mExpand.getPhoneType(sim()) : mTelephonyManager.getPhoneType();
	}

	public String getSimCountryIso() {
		return mExpand != null ? mExpand.getSimCountryIso(sim()) : mTelephonyManager.getSimCountryIso();
	}

	public String getNetworkCountryIso() {
		return mExpand != null ? mExpand.getNetworkCountryIso(sim()) : mTelephonyManager.getNetworkCountryIso();
	}

	public boolean isNetworkRoaming() {
		return mExpand != null ? mExpand.isNetworkRoaming(sim()) : mTelephonyManager.isNetworkRoaming();
	}
}
