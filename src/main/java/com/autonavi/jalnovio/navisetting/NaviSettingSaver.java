/*
 * Converts between NaviSettingBean's string fields and typed entries in AutoNaviSettingConfig's
 * preferences. Saving maps each flag string to a boolean and parses the route and speed fields as
 * integers, writing all of them through one editor; reading maps booleans back to "1" or "0" and
 * integers to decimal strings, using a per-key default when an entry is absent.
 */
package com.autonavi.jalnovio.navisetting;

import android.content.SharedPreferences;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.NaviSettingBean;
import com.autonavi.jalnovio.config.AutoNaviSettingDataEntry;

/**
 * 导航设置工具类
 */
public class NaviSettingSaver {
	/**
	 * 单例
	 */
	private final static NaviSettingSaver _Self = new NaviSettingSaver();

	/**
	 * 获得实例
	 * 
	 * @return NaviSettingSaver
	 */
	public static NaviSettingSaver getInstance() {
		return _Self;
	}

	/**
	 * 保存导航设置
	 * 
	 * @param bean
	 *            设置信息
	 */
	public boolean saveNaviSetting(NaviSettingBean bean) {
		// A null bean writes nothing and reports false.
		if (bean == null)
			return false;

		SharedPreferences.Editor editor = AutoNaviSettingConfig.instance().openEditor();

		// Each flag string goes through getBooleanRes, so "0" stores false and anything else
		// stores true.
		editor.putBoolean("oneKeyShake", getBooleanRes(bean.sharkPhone));
		editor.putBoolean("NaviMapMode", getBooleanRes(bean.carFront));
		editor.putBoolean("RoadStatusPlay", getBooleanRes(bean.trafficInfo));
		// routeInfo and speedInfo must be decimal integers; null or other text makes parseInt
		// throw NumberFormatException before closeEditor is reached.
		editor.putInt("pathCalcType", Integer.parseInt(bean.routeInfo));
		editor.putInt("emulatorSpeedIndex", Integer.parseInt(bean.speedInfo));
		editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC,	getBooleanRes(bean.trafficJam));
		editor.putBoolean("HudMirrorConfig", getBooleanRes(bean.hud));

		AutoNaviSettingConfig.instance().closeEditor(editor);
		return true;
	}

	private boolean getBooleanRes(String value) {
		// Only the exact string "0" means false; null, "" or "false" all count as true.
		return !"0".equals(value);
	}

	private String getBooleanStr(boolean flag) {
		return flag ? "1" : "0";
	}

	/**
	 * 获得导航设置
	 * 
	 * @return NaviSettingBean
	 */
	public NaviSettingBean getNaviSetting() {
		// With no stored entries, carFront and hud come back "1" while the other flags are "0" and
		// routeInfo and speedInfo are "0".
		NaviSettingBean bean = new NaviSettingBean();

		bean.sharkPhone = getBooleanStr(AutoNaviSettingConfig.instance()
				.getBoolean("oneKeyShake", false));
		bean.carFront = getBooleanStr(AutoNaviSettingConfig.instance()
				.getBoolean("NaviMapMode", true));
		bean.trafficInfo = getBooleanStr(AutoNaviSettingConfig.instance()
				.getBoolean("RoadStatusPlay", false));
		bean.routeInfo = AutoNaviSettingConfig.instance().getInt(
				"pathCalcType", 0)
				+ "";
		bean.speedInfo = AutoNaviSettingConfig.instance().getInt(
				"emulatorSpeedIndex", 0)
				+ "";
		bean.trafficJam = getBooleanStr(AutoNaviSettingConfig.instance()
				.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, false));
		bean.hud = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean(
				"HudMirrorConfig", true));

		return bean;
	}
}
