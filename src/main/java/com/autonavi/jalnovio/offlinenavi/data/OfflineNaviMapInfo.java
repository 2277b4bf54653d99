/*
 * Holds the offline navigation catalogue from a server response: a stored version and request
 * time, plus in-memory groups of OfflineNaviDataBean entries for the current city, hot cities,
 * provinces and an adcode-keyed map. convertJsonToBean fills only the map and stamps each entry
 * with this object's version, so setVersion must come first for entries to carry it. The other
 * groups are filled from outside through their setters.
 */
package com.autonavi.jalnovio.offlinenavi.data;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线包信息实体
 */
@DbTable(name = "OfflineNaviMapInfo")
public class OfflineNaviMapInfo {

    @DbField(isDbKey = true, isDbGenerate = true, name = "_id")
    private Long _id;

    /**
     * 离线数据app版本
     */
    @DbField(name = "version")
    private String version;
    /**
     * Key name matching the version column.
     */
    public static final String VERSION = "version";
    @DbField(name = "time")
    private Long time;

    /**
     * These groups carry no DbField annotation, unlike the fields above, and are only filled
     * through their setters and convertJsonToBean.
     */
    private OfflineNaviDataBean mCurrentOfflineNaviData;
    private OfflineNaviDataBean[] mHotCityOfflineNaviData;
    private ProvinceOfflineNaviData[] mProvinceOfflineNaviData;
    private Map<String, OfflineNaviDataBean> mAllOfflineNaviDataBeanMap;

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setRequestTime(long time) {
        this.time = time;
    }

    public long getRequestTime() {
        return time;
    }

    public OfflineNaviDataBean getCurrentOfflineNaviData() {
        return mCurrentOfflineNaviData;
    }

    public void setCurrentOfflineNaviData(OfflineNaviDataBean mCurrentOfflineNaviData) {
        this.mCurrentOfflineNaviData = mCurrentOfflineNaviData;
    }

    public OfflineNaviDataBean[] getHotCityOfflineNaviData() {
        return mHotCityOfflineNaviData;
    }

    public void setHotCityOfflineNaviData(OfflineNaviDataBean[] mHotCityOfflineNaviData) {
        this.mHotCityOfflineNaviData = mHotCityOfflineNaviData;
    }

    public ProvinceOfflineNaviData[] getProvinceOfflineNaviData() {
        return mProvinceOfflineNaviData;
    }

    public void setProvinceOfflineNaviData(ProvinceOfflineNaviData[] mProvinceOfflineNaviData) {
        this.mProvinceOfflineNaviData = mProvinceOfflineNaviData;
    }

    /**
     * Elements of info without an adcode are skipped. Each other element becomes a bean with its
     * name from city, its size from size, hot set to false when absent, and this object's version.
     * A later entry with the same adcode replaces the earlier one. The map is installed only if
     * the whole array parses; a JSONException, such as a missing city or size, leaves the previous
     * map in place.
     */
    public void convertJsonToBean(JSONObject offlineNaviObject) {
        try {
            JSONArray jsonArray = offlineNaviObject.getJSONArray("info");
            Map<String, OfflineNaviDataBean> allOfflineNaviDataBeanMap = new HashMap<String, OfflineNaviDataBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject provinceCity = jsonArray.getJSONObject(i);
                if (!provinceCity.has("adcode")) {
                    continue;
                }
                OfflineNaviDataBean cityOfflineNaviData = new OfflineNaviDataBean();
                String cityAdcode = provinceCity.getString("adcode");
                cityOfflineNaviData.setAdCode(cityAdcode);
                cityOfflineNaviData.setBeanName(provinceCity.getString("city"));
                cityOfflineNaviData.setDataSize(provinceCity.getLong("size"));
                if (provinceCity.has("hot")) {
                    cityOfflineNaviData.setHotCity(provinceCity.getBoolean("hot"));
                } else {
                    cityOfflineNaviData.setHotCity(false);
                }
                cityOfflineNaviData.setVersion(version);
                allOfflineNaviDataBeanMap.put(cityAdcode, cityOfflineNaviData);

            }
            this.setAllOfflineNaviDataBeanMap(allOfflineNaviDataBeanMap);
        } catch (JSONException e) {
        }
    }

    public Map<String, OfflineNaviDataBean> getAllOfflineNaviDataBeanMap() {
        return mAllOfflineNaviDataBeanMap;
    }

    public void setAllOfflineNaviDataBeanMap(Map<String, OfflineNaviDataBean> map) {
        this.mAllOfflineNaviDataBeanMap = map;
    }


    /**
     * Pairs one province-level bean, fixed at construction, with an array of its city beans set
     * later; getCityOfflineNaviDatas returns null until that array is set.
     */
    public static class ProvinceOfflineNaviData {

        private final OfflineNaviDataBean mBean;
        private OfflineNaviDataBean[] mCityDatas;

        public ProvinceOfflineNaviData(OfflineNaviDataBean bean){
            this.mBean = bean;
        }

        public OfflineNaviDataBean getProvinceOfflineNaviData() {
            return mBean;
        }

        public void setCityOfflineNaviDatas(OfflineNaviDataBean[] offlineNaviDataBeans) {
            this.mCityDatas = offlineNaviDataBeans;
        }

        public OfflineNaviDataBean[] getCityOfflineNaviDatas() {
            return mCityDatas;
        }

    }
}
