package com.melbevex.taojin.sdk.utils;

import android.content.Context;

import com.jalnovio.permissionchecker.PermissionChecker;

/**
 * 检查权限的工具类
 */
public class PermissionsChecker {
	private final Context mContext;

	public PermissionsChecker(Context context) {
		mContext = context.getApplicationContext();
	}

	// 判断权限集合，有一个未授予即为缺少
	public boolean lacksPermissions(String... permissions) {
		return PermissionChecker.hasDeniedPermission(mContext, permissions);
	}
}
