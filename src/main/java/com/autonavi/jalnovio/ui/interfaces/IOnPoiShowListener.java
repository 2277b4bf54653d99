package com.autonavi.jalnovio.ui.interfaces;

import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;

/**
 * POI在地图入渠道后展示的监听接口，让外部知道POI将要在页面上展示的情况
 */
public interface IOnPoiShowListener {

    /**
     * 将要展示POI，主要用于多点展示
     * @param pois POI数组
     * @param keyWordSource 搜索关键字
     * @param searchParams 搜索参数
     * @param result 非结果驱动原始数据,云搜索中需要此字段，其他由于有searchparams，不需要该备用方案
     */
    public void onShowPoi(POI[] pois, String keyWordSource, SearchParams searchParams, PoiResultBean result);

    /**
     * 将要展示POI，主要用于多点展示
     * @param pois
     * @param categoryType
     * @param keyWordSource
     * @param searchParams
     * @param result 非结果驱动原始数据,云搜索中需要此字段，其他由于有searchparams，不需要该备用方案
     */
    public void onShowPoi(POI[] pois, int categoryType, String keyWordSource, SearchParams searchParams,
                          PoiResultBean result);

    /**
     * 将要展示POI;主要用于单点
     * @param pois POI数组
     * @param categoryType 结果驱动：点选图面线，公交线路等
     * @param buses
     * @param result 非结果驱动原始数据,云搜索中需要此字段，其他由于有searchparams，不需要该备用方案
     */
    public void onShowPoi(POI[] pois, int categoryType, Bus[] buses, String key, SearchParams searchParams,
                          PoiResultBean result);


}
