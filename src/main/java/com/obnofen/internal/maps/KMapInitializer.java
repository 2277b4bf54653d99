package com.obnofen.internal.maps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The credentials the SDK sends to its servers: the key from the manifest's
 * "com.obnofen.apikey" meta-data, the package name and the SHA-1 of the signing certificate,
 * as colon-separated upper-case hex. Each stays "" when it cannot be read.
 */
public class KMapInitializer {
	public static String STR_KEY = "";
	public static String STR_PACKAGE_NAME = "";
	public static String STR_SHA1 = "";

	public static void init(final Context context) {
		STR_PACKAGE_NAME = context.getPackageName();
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(STR_PACKAGE_NAME, PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				STR_KEY = info.metaData.getString("com.obnofen.apikey", "");
			}
			PackageInfo pkg = pm.getPackageInfo(STR_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
			if (pkg.signatures != null && pkg.signatures.length > 0) {
				STR_SHA1 = sha1(pkg.signatures[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String sha1(final Signature signature) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
