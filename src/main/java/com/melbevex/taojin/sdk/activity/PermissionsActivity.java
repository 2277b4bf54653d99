package com.melbevex.taojin.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * 权限获取页面：申请传入的权限，全部授予返回0，有拒绝返回1。
 */
public class PermissionsActivity extends Activity {
	private static final int PERMISSIONS_GRANTED = 0; // 权限授权
	private static final int PERMISSIONS_DENIED = 1; // 权限拒绝

	private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
	private static final String EXTRA_PERMISSIONS = "com.melbevex.taojin.sdk.permission.extra_permission"; // 权限参数

	// 启动当前权限页面的公开接口
	public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
		Intent intent = new Intent(activity, PermissionsActivity.class);
		intent.putExtra(EXTRA_PERMISSIONS, permissions);
		ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
		ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		int result = PERMISSIONS_GRANTED;
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				result = PERMISSIONS_DENIED;
			}
		}
		// 没有结果（请求被取消）也视为拒绝
		if (requestCode != PERMISSION_REQUEST_CODE || grantResults.length == 0) {
			result = PERMISSIONS_DENIED;
		}
		setResult(result);
		finish();
	}
}
