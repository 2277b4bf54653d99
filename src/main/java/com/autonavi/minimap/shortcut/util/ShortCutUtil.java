package com.autonavi.minimap.shortcut.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.autonavi.minimap.shortcut.ShortcutActivity;

/**
 * 在桌面安装、删除“出行”快捷方式（通过launcher的安装/卸载快捷方式广播）
 */
public class ShortCutUtil {

	private static final String SHORTCUT_NAME = "出行";

	public static void installShortCut(Context context, Class<? extends Activity> activity) {
		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SHORTCUT_NAME);
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, activity));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		context.sendBroadcast(intent);
	}

	public static void deleteShortCut(Context context) {
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, SHORTCUT_NAME);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, ShortcutActivity.class));
		context.sendBroadcast(intent);
	}

	private static Intent launchIntent(Context context, Class<? extends Activity> activity) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClass(context, activity);
		return launch;
	}
}
