/*
 * Offline city record that adds only a private id, starting at zero.
 */
package com.obnofen.api.maps.offlinemap;

/**
 * OfflineMapAbroadCity<br/>
 * 获取离线城市信息和下载状态
 */
public class OfflineMapAbroadCity extends OfflineMapCity {


    private int mId = 0; /* 城市Id*/

}
