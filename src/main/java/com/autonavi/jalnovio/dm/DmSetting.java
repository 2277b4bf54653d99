package com.autonavi.jalnovio.dm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一键呼叫设置
 */
public class DmSetting {
	private static final String PREFERENCES_NAME = "dm_setting";
	private static final String KEY_ONEKEY_DOWN_DIALOG = "onekey_down_dialog";

	private static DmSetting instance;

	private final SharedPreferences mPreferences;

	private DmSetting(Context context) {
		mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized DmSetting instance(Context context) {
		if (instance == null) {
			instance = new DmSetting(context);
		}
		return instance;
	}

	/**
	 * 1表示不再弹出一键呼叫提示框
	 */
	public int getOneKeyDownDialog() {
		return mPreferences.getInt(KEY_ONEKEY_DOWN_DIALOG, 0);
	}

	public void setOneKeyDownDialog(int value) {
		mPreferences.edit().putInt(KEY_ONEKEY_DOWN_DIALOG, value).apply();
	}
}
