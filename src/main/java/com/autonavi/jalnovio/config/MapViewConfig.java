/*
 * Saves and restores the last map view as five integers in AutoNaviSettingConfig's preferences.
 * saveMapState writes the center, zoom, rotation and tilt in one commit. getMapState rebuilds a
 * CameraPosition from them, and getMapCenter returns the center as a GeoPoint with fixed
 * fallbacks.
 */
package com.autonavi.jalnovio.config;

import android.content.SharedPreferences;

import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

/**
 * mapview的设置<br>
 * 最后一次状态。
 */
public final class MapViewConfig {
	
	public static void saveMapState(int x, int y, float zoom, float rotation, float tilt) {
		SharedPreferences.Editor editor = AutoNaviSettingConfig.instance().openEditor();
		editor.putInt(SETTING_X, x);// 屏幕中心点坐标
		editor.putInt(SETTING_Y, y);
		// The (int) casts truncate toward zero: a zoom of 15.7 is stored as 15 and a rotation of
		// -30.9 as -30.
		editor.putInt(SETTING_Z, (int) zoom);// 缩放等级
		editor.putInt(SETTING_D, (int) rotation);// 地图方向
		editor.putInt(SETTING_C, (int) tilt);
		editor.commit();
	}
	
    public static CameraPosition getMapState() {
        AutoNaviSettingConfig config = AutoNaviSettingConfig.instance();
        int mapCenterX = config.getInt(SETTING_X, 0);
        int mapCenterY = config.getInt(SETTING_Y, 0);
        LatLng latlon = null;
        // Both coordinates must be nonzero to count as saved: with X=5000 and Y=0 the target
        // becomes LatLng(0,0).
        if(mapCenterX != 0 &&  mapCenterY != 0 ){
        	CDPoint point = VirtualEarthProjection.PixelsToLatLong(mapCenterX, mapCenterY, 20);
        	latlon  = new LatLng(point.y ,point.x);
        }else{
        	latlon = new LatLng(0.0, 0.0);
        }	
        float zoom = config.getInt(SETTING_Z, 0);
        float bearing = config.getInt(SETTING_D, 0);
        float tilt = config.getInt(SETTING_C, 0);
        return new CameraPosition(latlon,zoom, tilt,bearing);
    }
	
	public static GeoPoint getMapCenter() {
        int mapCenterX = AutoNaviSettingConfig.instance().getInt(SETTING_X, 221010326);// 未保存时使用的默认地图中心
        int mapCenterY = AutoNaviSettingConfig.instance().getInt(SETTING_Y, 101713397);
        
        // Each coordinate is replaced independently when it is zero, so X=5000 with Y=0 gives
        // GeoPoint(5000, 101713397).
        if(mapCenterX == 0)
        {
        	mapCenterX = 221010326;
        }
        if(mapCenterY == 0)
        {
        	mapCenterY = 101713397;
        }
        
        return new GeoPoint(mapCenterX, mapCenterY);
    }
	
	private static final String SETTING_X = "X";//地图中心x坐标
    private static final String SETTING_Y = "Y";//地图中心y坐标
    
    private static final String SETTING_Z = "Z";//地图缩放级别
    private static final String SETTING_D = "D";//地图角度
    private static final String SETTING_C = "C";//地图3D状态
}
