package com.autonavi.minimap.datacache;

import com.autonavi.dataset.dao.cache.CacheBean;

/**
 * 以字符串保存的数据缓存，子类给出缓存名和默认值
 */
public abstract class BaseDataCache {

    protected abstract String getKey();

    protected abstract String getDefValue();

    public void saveCache(String cache) {
        CacheDataService.newInstance().save(getKey(), cache);
    }

    /**
     * @return 缓存内容，没有缓存时为默认值
     */
    public String getCache() {
        CacheBean bean = CacheDataService.newInstance().getByName(getKey());
        return bean == null || bean.getCache() == null ? getDefValue() : bean.getCache();
    }

    public boolean haveCache() {
        CacheBean bean = CacheDataService.newInstance().getByName(getKey());
        return bean != null && bean.getCache() != null && bean.getCache().length() > 0;
    }

    public void clearCache() {
        CacheDataService.newInstance().deleteByName(getKey());
    }
}
