package com.jalnovio.navi.offline.cache;

import java.util.LinkedHashMap;

/**
 * 一个省的离线导航数据：本省信息（同城市）与其下各城市。
 */
public final class OfflineProvinceData extends CityData {
    public LinkedHashMap<String, CityData> cities = new LinkedHashMap<String, CityData>();
}
