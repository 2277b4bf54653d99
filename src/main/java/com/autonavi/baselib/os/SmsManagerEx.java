/*
 * Routes SMS sending and message splitting either to a vendor multi-SIM manager chosen once at
 * construction or to a platform SmsManager. init(Context) must run before the first instance()
 * call, because the constructor needs the context to probe the chipset. Each public operation
 * reads the current SIM id from MultiSimCardSupport and tries the vendor manager first. If that
 * throws a RuntimeException, it logs the error and falls back to a per-subscription manager on
 * Lollipop or to the default manager.
 */
package com.autonavi.baselib.os;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.autonavi.baselib.os.marvell.MarvellSystem;
import com.autonavi.baselib.os.mtk.MTKSystem;
import com.autonavi.baselib.os.mtk.SmsManagerMTK;
import com.autonavi.baselib.os.mtk.TelephonyManagerLoliLop;
import com.autonavi.baselib.os.qualcomm.QualcommSystem;
import com.autonavi.baselib.os.samsung.SamsungSystem;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 目标类：SmsManagerEx<br>
 * 功能概述：封装多模卡短信管理类。<br>
 * 
 */
public class SmsManagerEx {

	private static final String TAG = MultiSimCardSupport.class.getSimpleName();

	private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

	/**
	 * Volatile so that the double-checked read in instance() never sees a half-built object.
	 */
	private static volatile SmsManagerEx sInstance = null;

	private static final byte[] LOCK = new byte[0];

	/**
	 * Static and set only by init(); it is read once, when the singleton is built, so a later
	 * init() does not change managers that already exist.
	 */
	private static Context context;

	private SmsManager smsManager;

	/**
	 * Stays null on Lollipop, on unrecognised chipsets, on MTK without Gemini, or when reflection
	 * fails; null sends every call down the platform path.
	 */
	private SmsManagerExpand expandManager;

	public static final int STATUS_ON_ICC_FREE = 0;

	public static final int STATUS_ON_ICC_READ = 1;

	public static final int STATUS_ON_ICC_UNREAD = 3;

	public static final int STATUS_ON_ICC_SENT = 5;

	public static final int STATUS_ON_ICC_UNSENT = 7;


	public static final int RESULT_ERROR_GENERIC_FAILURE = 1;

	public static final int RESULT_ERROR_RADIO_OFF = 2;

	public static final int RESULT_ERROR_NULL_PDU = 3;

	public static final int RESULT_ERROR_NO_SERVICE = 4;

	public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;

	public static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;

	private SmsManagerEx() {
		initManagers();
	}

	/**
	 * Probes the chipsets in a fixed priority: Qualcomm or Marvell, then Samsung, then MTK. Only
	 * the first match supplies expandManager.
	 */
	private void initManagers() {
		if (context == null)
			throw new NullPointerException(
					"mContext can not be null, please call init method first");

		smsManager = SmsManager.getDefault();
		// On Lollipop the vendor probes are skipped entirely, so getLolilopSmsManager serves every
		// request.
		if (MTKSystem.isLolilopSystem())
			return;

		boolean isMTKSystem = false ;

		try {
			// An interrupted probe leaves the flag false, so that vendor is treated as absent.
			isMTKSystem = MTKSystem.isMTKSystem();
		} catch (InterruptedException e2) {
		}

		boolean isSamsungMultiSimSystem = SamsungSystem.isSamsungMultiSimSystem();

		MarvellSystem.setContext(context);
		boolean isMarvellSystem = MarvellSystem.isMarvellSystem();

		boolean isQualcommSystem = false;
		try {
			isQualcommSystem = QualcommSystem.isQualcommSystem();
		} catch (InterruptedException e1) {
		}
		if ((isQualcommSystem)
				|| (isMarvellSystem)) {
			try {
				// Marvell devices also take the manager returned by QualcommSystem, not a
				// Marvell-specific one.
				expandManager = QualcommSystem.getSmsManager();
			} catch (ReflectException e) {
				expandManager = null;
			}
		} else if (isSamsungMultiSimSystem) {
			expandManager = SamsungSystem.getDefaultSmsManager();
		} else if (isMTKSystem) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    // Mode 2 means Gemini (dual-SIM) support. In single-SIM mode 1 no MTK manager is
		    // created and the default SmsManager is used.
		    int telephonyMode = MTKSystem.isMtkGeminiSupport(tm) ? 2 : 1;

			if (telephonyMode > 1) {
				try {
					expandManager = new SmsManagerMTK();
				} catch (ReflectException e) {
					expandManager = null;
				}
			}
		}

		LOGGER.debug("SmsManagerEx init finished, isMTKSystem=" + isMTKSystem
				    + ", isSamsungMultiSimSystem=" + isSamsungMultiSimSystem
				    + ", isQualcommSystem=" + isQualcommSystem
				);
	}

	/**
	 * Double-checked locking on LOCK. If the constructor throws because init() was not called,
	 * sInstance stays null and a later call can retry.
	 */
	public static SmsManagerEx instance() {

		if (sInstance == null) {

			synchronized (LOCK) {

				if (sInstance == null) {
					sInstance = new SmsManagerEx();
				}
			}
		}

		return sInstance;
	}

	public static void init(Context context) {
		SmsManagerEx.context = context;
	}

	@SuppressLint("NewApi")
	public SmsManager getLolilopSmsManager(int siminfo) {
		SmsManager manager = null;
		if (TelephonyManagerLoliLop.isLoliLoopMR1()) {
			// 5.1系统
			int [] subId = (int[]) TelephonyManagerLoliLop.getSubScriptionId(siminfo);
			try {
				Class<?> clazz = Class.forName("android.telephony.SmsManager");
				manager = (SmsManager) ReflectHelper
						.execMethod(clazz,
								"getSmsManagerForSubscriptionId",
								new Class[] { Integer.TYPE }, new Object[] {subId[0]},
								true);
			} catch (ClassNotFoundException e) {
			    LOGGER.warn("ClassNotFoundException" + e.toString());
				manager = null;
			} catch (Exception e) {
			    LOGGER.warn("Exception" + e.toString());
				manager = null;
			}
		}else {
			// 5.0系统
			long[] subId = (long[]) TelephonyManagerLoliLop.getSubScriptionId(siminfo);
			try {
				Class<?> clazz = Class.forName("android.telephony.SmsManager");
				manager = (SmsManager) ReflectHelper
						.execMethod(clazz,
								"getSmsManagerForSubscriber",
								new Class[] { long.class }, new Object[] {subId[0]},
								true);
			} catch (ClassNotFoundException e) {
                LOGGER.warn("ClassNotFoundException" + e.toString());
				manager = null;
			} catch (Exception e) {
                LOGGER.warn("Exception" + e.toString());
				manager = null;
			}
		}
		// Any lookup failure degrades to the default manager, so callers never get null.
		if (manager == null) {
			manager = SmsManager.getDefault();
		}
		return manager;
	}
	

	public void sendMultipartTextMessage(String destinationAddress,
			String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		
	    // The SIM id is read on every call, so switching SIM in MultiSimCardSupport affects the
	    // next send without rebuilding this object.
	    int simInfo = MultiSimCardSupport.instance().getSimID();
	    
		if ((expandManager != null) ) {
			try {
				expandManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simInfo);
				// Returning here keeps the message from being sent a second time through the
				// platform path.
				return;
			} catch (RuntimeException ex) {
			    LOGGER.error("sendMultipartTextMessage error " + ex.toString());
			}
		}

		if (MTKSystem.isLolilopSystem()) {
		    getLolilopSmsManager(simInfo).sendMultipartTextMessage(destinationAddress,
		            scAddress, parts, sentIntents, deliveryIntents);
		}else {
		    smsManager.sendMultipartTextMessage(destinationAddress,
	                scAddress, parts, sentIntents, deliveryIntents);
		}
	}

	public void sendTextMessage(String destinationAddress, String scAddress,
			String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
		
		int simInfo = MultiSimCardSupport.instance().getSimID();
        
        if ((expandManager != null) ) {
            try {
                expandManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, simInfo);
                return;
            } catch (RuntimeException ex) {
                LOGGER.error("sendTextMessage error " + ex.toString());
            }
        } 
        
		if (MTKSystem.isLolilopSystem()) {
		    getLolilopSmsManager(simInfo).sendTextMessage(destinationAddress,
		            scAddress, text, sentIntent, deliveryIntent);
		}else {
		    smsManager.sendTextMessage(destinationAddress,
	                scAddress, text, sentIntent, deliveryIntent);
		}
	}

	public ArrayList<String> divideMessage(String text) {
		int simInfo = MultiSimCardSupport.instance().getSimID();
        
        if ((expandManager != null) ) {
            try {
				// The vendor split may differ from the platform split. Callers should pass these
				// parts to sendMultipartTextMessage, which uses the same vendor manager when it is
				// present.
				return expandManager.divideMessage(text, simInfo);
            } catch (RuntimeException ex) {
                LOGGER.error("divideMessage error " + ex.toString());
            }
        } 
        
		if (MTKSystem.isLolilopSystem()) {
			return getLolilopSmsManager(simInfo).divideMessage(text);
		}else {
			return smsManager.divideMessage(text);
		}
	}

	public void sendDataMessage(String destinationAddress, String scAddress,
			short destinationPort, byte[] data, PendingIntent sentIntent,
			PendingIntent deliveryIntent) {
		// Follows the same vendor-first, platform-fallback order as the text send methods.
		int simInfo = MultiSimCardSupport.instance().getSimID();
        
        if ((expandManager != null) ) {
            try {
				expandManager.sendDataMessage(destinationAddress, scAddress, destinationPort, data,  sentIntent, deliveryIntent, simInfo);
                return;
            } catch (RuntimeException ex) {
                LOGGER.error("sendDataMessage error " + ex.toString());
            }
        } 
        
		if (MTKSystem.isLolilopSystem()) {
		    getLolilopSmsManager(simInfo).sendDataMessage(destinationAddress,
					scAddress, destinationPort, data, sentIntent,
					deliveryIntent);
		    
		}else {
		    smsManager.sendDataMessage(destinationAddress,
                    scAddress, destinationPort, data, sentIntent,
                    deliveryIntent);
		}
	}
}
