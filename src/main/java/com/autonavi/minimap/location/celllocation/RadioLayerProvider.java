package com.autonavi.minimap.location.celllocation;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.ArrayList;

/**
 * 监听基站变化与信号强度，分层通知：1为基站改变，2为信号强度改变
 */
public class RadioLayerProvider {

	private static final int LAYER_CELL = 1;
	private static final int LAYER_SIGNAL = 2;

	private static RadioLayerProvider sInstance;

	private final TelephonyManager mTelephonyManager;

	private final ArrayList<RadioLayerNotify> mNotifiers = new ArrayList<RadioLayerNotify>();

	private RadioData mRadioData = new RadioData();

	private CdmaData mCdmaData;

	private final PhoneStateListener mListener = new PhoneStateListener() {
		@Override
		public void onCellLocationChanged(CellLocation location) {
			onCellChanged(location);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signal) {
			if (signal.isGsm()) {
				mRadioData.signalStrength = signal.getGsmSignalStrength();
			} else if (mCdmaData != null) {
				mCdmaData.strength = signal.getCdmaDbm();
			}
			dispatch(LAYER_SIGNAL);
		}
	};

	private RadioLayerProvider(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static synchronized RadioLayerProvider getInst(Context context) {
		if (sInstance == null) {
			sInstance = new RadioLayerProvider(context.getApplicationContext());
		}
		return sInstance;
	}

	public synchronized void registerRilNotifier(RadioLayerNotify notifier) {
		if (!mNotifiers.contains(notifier)) {
			mNotifiers.add(notifier);
		}
		if (mNotifiers.size() == 1) {
			mTelephonyManager.listen(mListener,
					PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	public synchronized void unregisterRilNotifier(RadioLayerNotify notifier) {
		if (mNotifiers.remove(notifier) && mNotifiers.isEmpty()) {
			mTelephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	private void onCellChanged(CellLocation location) {
		String operator = mTelephonyManager.getNetworkOperator();
		int mcc = 0;
		int mnc = 0;
		if (operator != null && operator.length() >= 5) {
			mcc = Integer.parseInt(operator.substring(0, 3));
			mnc = Integer.parseInt(operator.substring(3));
		}
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsm = (GsmCellLocation) location;
			mCdmaData = null;
			mRadioData.mobileCountryCode = mcc;
			mRadioData.mobileNetworkCode = mnc;
			mRadioData.locationAreaCode = gsm.getLac();
			mRadioData.cellId = gsm.getCid();
		} else if (location instanceof CdmaCellLocation) {
			CdmaCellLocation cdma = (CdmaCellLocation) location;
			mCdmaData = new CdmaData();
			mCdmaData.mobileCountryCode = mcc;
			mCdmaData.mobileNetworkCode = mnc;
			mCdmaData.systemId = cdma.getSystemId();
			mCdmaData.networkId = cdma.getNetworkId();
			mCdmaData.baseStationId = cdma.getBaseStationId();
			mCdmaData.baseStationLatitude = cdma.getBaseStationLatitude();
			mCdmaData.baseStationLongitude = cdma.getBaseStationLongitude();
		}
		dispatch(LAYER_CELL);
	}

	private synchronized void dispatch(int layer) {
		for (RadioLayerNotify notifier : new ArrayList<RadioLayerNotify>(mNotifiers)) {
			if (mCdmaData != null) {
				notifier.onStateChange(mCdmaData, layer);
			} else {
				notifier.onStateChange(mRadioData, layer);
			}
		}
	}
}
