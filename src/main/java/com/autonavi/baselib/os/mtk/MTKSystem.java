/*
 * Groups static checks that identify MTK, Meizu, Philips and unknown-manufacturer devices and API
 * 21 or later, plus helpers that build a per-SIM call intent on Meizu and detect MTK dual-SIM
 * support. The checks read Build fields or system properties, while the dual-SIM and call-intent
 * helpers reach hidden telephony APIs through ReflectHelper.
 */
package com.autonavi.baselib.os.mtk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.autonavi.baselib.os.SystemProperties;
import com.autonavi.baselib.os.TelephonyManagerExpand;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MTKSystem {

	private static final Logger logger = LoggerFactory.getLogger(MTKSystem.class);

	public static final String EXTRA_SLOT_ID = "com.android.phone.extra.slot";
	public final static String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";
	public final static String SIM_ID_KEY = "simId";

	//是否是MTK系统
	public static boolean isMTKSystem() throws InterruptedException{
		boolean flag = false;
		try {
			String MTK_PLATFORM_KEY = "ro.mediatek.platform";
			String MTK_PLATFORM_KEY_gn = "ro.gn.platform.support";

			// An IOException from either read makes the result false, while InterruptedException
			// propagates to the caller.
			String value = SystemProperties.getProperty(MTK_PLATFORM_KEY);
			logger.debug("check MTKSystem");

			if ((!TextUtils.isEmpty(value) && (value.startsWith("MT") || value.startsWith("mt")))) {
				flag = true;
			}
			if(!flag){
				String value_original = SystemProperties.getProperty(MTK_PLATFORM_KEY_gn);
				logger.debug("check Gionee System");
				value = value_original;
				if ((!TextUtils.isEmpty(value) && (value.startsWith("MT") || value.startsWith("mt")))) {
					flag = true;
				}
			}
			// Logs the value of the last key read, which is the second key's value whenever the
			// first did not match.
			logger.debug("MTK_PLATFORM_KEY return :" + value);
		} catch (IOException e) {
			// 读取系统属性失败时视为非MTK系统
			flag = false;
		}
		return flag;
	}

	//查看是否是unknow系统
	public static boolean isUnkownSystem() {
		// Lowercasing here uses the default locale, whereas the Meizu and Philips checks pin
		// Locale.ENGLISH.
		if (Build.MANUFACTURER.toLowerCase().equals("unknown")) {
			return true;
		}
		return false;
	}
	//是否是lolilop系统
	public static boolean isLolilopSystem(){
		if (Build.VERSION.SDK_INT >= 21) {
			return true;
		}
		return false;
	}

	//mtk系统中21以上
	public static TelephonyManagerExpand getLolilopTelManager(Context context){
		return new TelephonyManagerLoliLop(context);
	}

	public static boolean isMeizuSystem() {
		if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")){
			return true;
		}
		return false;
	}

	//判断是否为飞利浦系统
	public static boolean isPhlipsSystem() {
		if(Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("philips")){
			return true;
		}
		return false;
	}

	public static Intent getMeizuLolilopCallIntent(final String number, final Context context, final int simId) throws ReflectException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Builds a privileged call intent for a tel: URI; FLAG_ACTIVITY_NEW_TASK lets it be
		// started from a non-Activity context.
		Intent intent = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.fromParts("tel", number, null));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Set Call By Subscription Id
		ComponentName phoneAccountComponent = new ComponentName(
				"com.android.services.telephony",
				"com.android.services.telephony.TelephonyConnectionService");


		Class<?> cls = null;
		Class<?> phoneAccountHandleClass = null;
		cls = Class.forName("android.telephony.SubscriptionManager");
		phoneAccountHandleClass = Class.forName("android.telecom.PhoneAccountHandle");

		// SubscriptionManager.from(context) is invoked on the class by reflection, and getSubId is
		// then looked up with a boxed Integer parameter to map the slot to subscription ids.
		Object from = ReflectHelper.execMethod(cls, "from",
				new Class[]{Context.class}, new Object[]{context}, false);

		// At API 21 and below getSubId yields long[] and the handle is built with a Long id; above
		// that it yields int[]. Only the first id is used, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		if (android.os.Build.VERSION.SDK_INT <= 21) {
			long[] subids = (long[]) ReflectHelper.execMethod(from, "getSubId",
					new Class[]{Integer.class}, new Object[]{simId}, false);
			intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
					(Parcelable)phoneAccountHandleClass.getDeclaredConstructor(ComponentName.class, Long.class).newInstance(phoneAccountComponent, subids[0]));

		}else{
			int[] subids = (int[]) ReflectHelper.execMethod(from, "getSubId",
					new Class[]{Integer.class}, new Object[]{simId}, false);
			intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE,
					(Parcelable)phoneAccountHandleClass.getDeclaredConstructor(ComponentName.class, Integer.class).newInstance(phoneAccountComponent, subids[0]));
		}
		return intent;
	}

	//通过反射判断是否支持MTK双卡
	public static boolean isMtkGeminiSupport(TelephonyManager tm){
		// Tries the mtkGeminiSupport field first; if reading it fails or it is false, falls back
		// to calling isMultiSimEnabled. Each ReflectException is printed and treated as false.
		Boolean isSupport = false;
		try {
			isSupport = (Boolean) ReflectHelper.getFieldValue(tm, "mtkGeminiSupport", true);
		} catch (ReflectException e1) {
			e1.printStackTrace();
			isSupport = false;
		}
		if(!isSupport) {
			try {
				isSupport = (Boolean)ReflectHelper.execMethod(tm, "isMultiSimEnabled", false);
			} catch (ReflectException e) {
				e.printStackTrace();
				isSupport = false;
			}
		}
		logger.debug("check isMtkGeminiSupport" + isSupport);
		return isSupport.booleanValue();

	}
}
