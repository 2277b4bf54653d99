/*
 * Keeps one URL-and-data pair in the app's data cache as JSON under the TRAVEL_URL_DATA key. The
 * single instance is created lazily through the holder class. saveBean turns a UrlDataBean into a
 * JSON string with Jackson, and getBean parses that string back into a bean.
 */
package com.autonavi.cmccmap.cache;

import com.autonavi.minimap.datacache.BaseDataCache;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class TravelUrlDataCache extends BaseDataCache {

    static class TravelUrlDataCacheHolder {
        public static final TravelUrlDataCache INSTANCE =  new TravelUrlDataCache();
    }

    public static TravelUrlDataCache getInstance() {
        return TravelUrlDataCacheHolder.INSTANCE;
    }

    private TravelUrlDataCache() {
    }

    @Override
    protected String getKey() {
        return CacheDataEntry.TRAVEL_URL_DATA_CACHE;
    }

    @Override
    protected String getDefValue() {
        return "";
    }

    /**
     * 将UrlDataBean实例进行缓存
     * @param travelUrlDataBean 要缓存的数据
     */
    public void saveBean(UrlDataBean travelUrlDataBean) {
        // A null bean is ignored and a serialization failure is only printed, so in both cases the
        // previously cached value stays.
        if(null != travelUrlDataBean) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                String dataJsonStr = mapper.writeValueAsString(travelUrlDataBean);
                saveCache(dataJsonStr);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存数据
     * @return 缓存的数据，无缓存或解析失败时为null
     */
    public UrlDataBean getBean() {
        String cache = getCache();
        // A blank cache is treated as nothing saved and yields null without parsing.
        if(StringUtils.isBlank(cache)) {
            return null;
        }

        ObjectMapper mapper = new ObjectMapper();
        UrlDataBean travelUrlDataBean = null;
        try {
            // A parse failure leaves the bean null, so callers see the same result as an empty
            // cache.
            travelUrlDataBean = mapper.readValue(cache, UrlDataBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return travelUrlDataBean;
    }

    /**
     * Unknown JSON fields are skipped, so cached JSON with extra properties still parses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UrlDataBean {
        private String url;
        private String data;

        /**
         * Jackson's readValue in getBean builds the bean through this no-argument constructor and
         * the setters.
         */
        public UrlDataBean() {
        }

        public UrlDataBean(String url, String data) {
            this.url = url;
            this.data = data;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
