package com.autonavi.jalnovio.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 用系统 Intent 打开一个 Uri，这里用于安装下载好的 apk。
 */
public class IntentUriLauncher {
	private static final IntentUriLauncher INSTANCE = new IntentUriLauncher();

	private IntentUriLauncher() {
	}

	public static IntentUriLauncher getInstance() {
		return INSTANCE;
	}

	/**
	 * 调起系统安装界面安装本地 apk 文件
	 */
	public void installAppByUri(String apkPath, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
