/*
 * Starts an automatic offline map download for the stored center city whenever any broadcast
 * arrives. This happens only if a network type is reported, the auto-download setting is on, and
 * that city is neither downloaded nor downloading.
 */
package com.autonavi.minimap.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.obdetra.jalnovio.utils.StringUtils;

public class OfflineAutoDownloadRecevier extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// 启动离线地图自动下载服务
		this.startMapDownloadService(context);
	}

	/**
	 * 开启自动下载服务
	 * 
	 * @param context
	 */
	private void startMapDownloadService(Context context) {
		// A getAPNType result of -1 stops here before any setting is read.
		if (MapStatic.getAPNType() == -1) {
			return;
		}
		// The setting defaults to off when it has not been stored.
		boolean status = AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false);
		if (status) {
			String cityCode = getCurrentCityCode(context);
			if (StringUtils.isBlank(cityCode)) {
				return;
			}
			CmOfflineMapManager cmOfflineMapManager = CmOfflineMapManager.getInstance(); 
			// An unknown code gives null, and then nothing is downloaded.
			OfflineMapCity item = cmOfflineMapManager.getItemByCityCode(cityCode);
			if (item != null) {
				int status1 = item.getState();
				// 6: 下载完成, 1: 下载中
				if (!(status1 == 6 || status1 == 1)) {
					try {
						// A failed request is only printed, and the broadcast still completes
						// normally.
						cmOfflineMapManager.downloadByCityCode(cityCode);
					} catch (MapException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	}

	/**
	 * 得到当前的城市代码
	 * 
	 * @param context
	 * @return
	 */
	private String getCurrentCityCode(Context context) {
		// A missing key gives an empty string, which the caller's blank check turns into no
		// download.
		SharedPreferences mPrefs = context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		return mPrefs.getString("CenterCityCode", "");
	}
	
}
