/*
 * Opens the SMS composer prefilled with text and checks whether a string is an 11-digit number
 * starting with 1 after an optional +86 or 0086 prefix. It also classifies the active network
 * connection.
 */
package com.autonavi.jalnovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneHelper {
	public static void operatorSms(Activity context, String smsBody) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", smsBody);
		// No recipient is set; only the message body travels, in the sms_body extra.
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);
	}

	public static boolean isHandset(String _mobile) {
		try {

			// After removing spaces and an optional +86 or 0086 prefix, the number must be exactly
			// 11 digits starting with 1. "+86 138 0013 8000" becomes "13800138000" and passes. Any
			// exception, such as null input or fewer than three characters, returns false.
			String mobile = _mobile.replaceAll(" ", "");

			if (mobile.substring(0, 3).equalsIgnoreCase("+86")) {
				mobile = mobile.substring(3);
			}

			if (mobile.startsWith("0086")) {
				mobile = mobile.substring(4);
			}

			if (mobile.substring(0, 1).equals("1") && mobile != null
					&& mobile.length() == 11) {
				Pattern pattern = Pattern.compile("^[0123456789]+$");
				Matcher matcher = pattern.matcher(mobile);
				if (matcher.matches())
					return true;
				else
					return false;
			} else {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}
	}

	// / 1：移动网络
	// / 2：WIFI
	// / -1：无网络连接或其他网络
	public static int getAPNType(Context mContext) {
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		// With no active network the method returns -1 before the type is checked.
		if (activeNetInfo == null) {
			return netType;
		}
		int nType = activeNetInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 2;
		}
		return netType;
	}
}
