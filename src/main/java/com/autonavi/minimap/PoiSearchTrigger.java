package com.autonavi.minimap;

import android.content.Context;

import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.util.SearchModuleBuilder;
import com.obdetra.jalnovio.utils.StringUtils;

/**
 * 搜索触发入口，构建PoiSearchNetWork的接口类
 * 
 * 请扩展使用，而非照抄重复造轮子
 * 
 */
public class PoiSearchTrigger {
    
    /**
     * 快速构建关键字搜索
     * @param context
     * @param keyword 搜索关键字
     * @param thickConf 分类过滤
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSearch(Context context, String keyword,
            String thickConf, PoiSearchNetWork.OnSearchPoiListenner listener) {
        // Each builder creates a new PoiSearchNetWork and attaches the listener before starting,
        // because the handler reads the listener as each message is delivered. The returned object
        // is already running, and isRunning and cancelNetWork act on it.
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // thickConf goes into the strIndexHotspot slot. With no start POI the center is the GPS
        // fix, otherwise the map center. The constructor is chosen by the static search mode that
        // earlier searches left.
        poiSearchNetWork.aroundSearchToPoi(keyword, thickConf);
        return poiSearchNetWork;
    }
    
    /**
     * 构建关键字搜索
     * @param context
     * @param keyword 搜索关键字
     * @param cityCode 城市代码，默认本城
     * @param locationPoint 定位点
     * @param centerPoint 地图中心点
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSearch(Context context, String keyword, String cityCode,
            GeoPoint locationPoint, GeoPoint centerPoint, PoiSearchNetWork.OnSearchPoiListenner listener) {
        // Only this overload sets centerPoint; the five-argument one leaves the builder's default.
        SearchModuleBuilder builder = new SearchModuleBuilder().setName(keyword).setCityCode(cityCode)
                .setLocationPoint(locationPoint).setCenterPoint(centerPoint);
        return buildSearchBySearchModule(context, builder.build(context), listener);
    }
    
    /**
     * 构建关键字搜索
     * @param context
     * @param keyword 搜索关键字
     * @param cityCode 城市代码，默认本城
     * @param locationPoint 定位点
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSearch(Context context, String keyword, String cityCode, GeoPoint locationPoint, PoiSearchNetWork.OnSearchPoiListenner listener) {
        return buildSearchBySearchModule(context, new SearchModuleBuilder().setName(keyword).setCityCode(cityCode).setLocationPoint(locationPoint).build(context), listener);
    }
    
    /**
     * 快速构建指定城市搜索
     * @param context
     * @param keyword 搜索关键字
     * @param city 城市搜索 单一城市
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildCustomSearch(Context context, String keyword, 
                String city, String citycode, PoiSearchNetWork.OnSearchPoiListenner listener) {
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // city is passed as strCustom and citycode as strIndexHotspot, so the strCityCode argument
        // stays null. The request is sent with location 0,0 and without city suggestion.
        poiSearchNetWork.searchPoiByCityCode(keyword, city, null, citycode);
        return poiSearchNetWork;
    }
    
    /**
     * 从地图页搜索，与SearchPage里的参数相兼容
     * @param context
     * @param rkeyword 关键字
     * @param typeName 大分类名称
     * @param districtCode 所在城市代码
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildCustomSearchFromMapPage(Context context, String rkeyword,
            String typeName, String districtCode, PoiSearchNetWork.OnSearchPoiListenner listener) {
        SearchModuleBuilder builder = new SearchModuleBuilder();
        // Each value is added only when StringUtils.a returns false for it; otherwise the
        // builder's default stays.
        if (!StringUtils.isBlankWithSpaces(rkeyword, true)) {
            builder.setName(rkeyword);
        }
        if (!StringUtils.isBlankWithSpaces(typeName, true)) {
            builder.setCustom(typeName);
        }
        if (!StringUtils.isBlankWithSpaces(districtCode, true)) {
            // 按城市代码查询城市中心坐标
            String[] districtInfo = CityList.getCityByAdcode(context, districtCode);
            if (districtInfo != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric entry, and the
                // row needs at least five elements.
                builder.setCx(Integer.parseInt(districtInfo[3])).setCy(Integer.parseInt(districtInfo[4]));
            }
            // The city code is set even when no row is found; in that case no center is set.
            builder.setCityCode(districtCode);
        } else {
            // 当城市编码为空 
            builder.useMapConfigCenter().useLocation();
        }
        
        SearchPositionModule searchPositionModule = builder.build(context);
        
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        poiSearchNetWork.startSearchNetword(searchPositionModule);
        return poiSearchNetWork;
    }
    
    /**
     * 从地图页搜索，与SearchPage里的参数相兼容
     * @param context
     * @param strSearchText
     * @param strCustom
     * @param strIndexHotspot
     * @param center
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildCustomSearch(Context context, String strSearchText, 
            String strCustom, String strIndexHotspot, GeoPoint center, PoiSearchNetWork.OnSearchPoiListenner listener) {
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // center is sent as the location point, with a null city code.
        poiSearchNetWork.searchPoiByCityCode(strSearchText, strCustom, null, strIndexHotspot, center);
        return poiSearchNetWork;
    }
    
    /**
     * 周边搜索，默认以当前地图页为中心进行搜索
     * @param context
     * @param keyword 搜索关键字
     * @param typeName 搜索数据分类
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSearchFromMapCenter(Context context, String keyword, String typeName, PoiSearchNetWork.OnSearchPoiListenner listener) {
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // typeName goes into the Custom slot, so the parking check in PoiSearchNetWork can match
        // only on the keyword.
        poiSearchNetWork.aroundSearchToPoiFromMapCenter(keyword, typeName);
        return poiSearchNetWork;
    }
    
    /**
     * 搜索数据，以指定的地点为中心点进行搜索
     * @param context
     * @param keyword 关键字
     * @param strCityCode
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSearchFromCityCode(Context context, String keyword, String strCityCode,
            PoiSearchNetWork.OnSearchPoiListenner listener) {
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // strCityCode goes into the strIndexHotspot slot. As in buildCustomSearch, the location is
        // 0,0 and there is no city suggestion.
        poiSearchNetWork.searchPoiByCityCode(keyword, null, null, strCityCode);
        return poiSearchNetWork;
    }
    
    /**
     * 搜索自动排序 
     * @param context
     * @param rKeywords 排序关键字
     * @param orderFlag 0:距离最近(默认),1:价格最低
     * @param listener 侦听
     * @return poiSearchNetWork
     */
    public static PoiSearchNetWork buildKeywordSortSearch(Context context, String rKeywords, int orderFlag,
            PoiSearchNetWork.OnSearchPoiListenner listener) {
        PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
        poiSearchNetWork.setSearchPoiDoneListenner(listener);
        // Centered on the saved map center, not on the GPS fix.
        poiSearchNetWork.startSortSearchPoi(rKeywords, orderFlag);
        return poiSearchNetWork;
    }
    
    /***
     * 使用已构造的搜索模块进行网络请求
     * @param context
     * @param searchPositionModule
     * @param listener
     * @return
     */
    public static PoiSearchNetWork buildSearchBySearchModule(Context context, SearchPositionModule searchPositionModule, PoiSearchNetWork.OnSearchPoiListenner listener) {
       PoiSearchNetWork poiSearchNetWork = new PoiSearchNetWork(context);
       poiSearchNetWork.setSearchPoiDoneListenner(listener);
       // A fresh instance keeps mSearchForBus at SEARCH_FOR_KEYWORDS, so the keyword empty-result
       // rule applies to the prebuilt module's results.
       poiSearchNetWork.startSearchNetword(searchPositionModule);
       return poiSearchNetWork;
    }
}
