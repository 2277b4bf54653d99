/*
 * Reduces the offline map manager's list of downloading cities to one of three status codes for a
 * combined-download icon. getCurrentOfflineDataStatus is static and reads the manager directly, so
 * it needs no instance. getInstance builds a new helper holding only a Context on every call.
 */
package com.autonavi.jalnovio.offlinenavi;

import android.content.Context;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;

import java.util.ArrayList;

/**
 * 综合下载功能-插拔远数据图标管理
 */
public class OfflineDataIconHelper{
    /**
     * 没有下载中的离线地图
     */
    public static final int STATUS_OFFLINE_DEFAULT = 0;
    /**
     * 有离线地图正在下载
     */
    public static final int STATUS_OFFLINE_LOADING = 1;
    /**
     * 有离线地图下载暂停
     */
    public static final int STATUS_OFFLINE_PAUSE = 2;

    private Context mContext;

    public static OfflineDataIconHelper getInstance(Context context){
        return new OfflineDataIconHelper(context);
    }

    private OfflineDataIconHelper(Context context){
        mContext = context;
    }

    /**
     * 获取当前综合下载状态图标
     * @return 下载状态
     */
    public static int getCurrentOfflineDataStatus(){
    	//获取下载中的城市离线地图
    	ArrayList<OfflineMapCity> OfflineMapCityArray =CmOfflineMapManager.getInstance().getDownloadingCityList();
    	//下载列表为空，返回默认状态
    	if (OfflineMapCityArray == null || OfflineMapCityArray.size() == 0)
    		return OfflineDataIconHelper.STATUS_OFFLINE_DEFAULT;
    	//判断是否有状态为0或2的城市
		boolean isAllPaused = true;
		// Any city in state 0 or 2 ends the scan and gives LOADING. PAUSE needs every city to be
		// in some other state: states [1, 1] give PAUSE, while [1, 2] give LOADING.
		for (OfflineMapCity city:OfflineMapCityArray) {
		    if(city.getState() == 0 || city.getState() == 2)
		    {
		    	isAllPaused = false;
		    	break;
		    }
		}
		//有状态为0或2的城市，就显示正在下载图像
    	return isAllPaused?OfflineDataIconHelper.STATUS_OFFLINE_PAUSE:OfflineDataIconHelper.STATUS_OFFLINE_LOADING;
    }

    public void clean() {

    }

}
