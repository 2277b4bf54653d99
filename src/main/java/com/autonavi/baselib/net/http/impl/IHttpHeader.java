package com.autonavi.baselib.net.http.impl;

import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * HTTP的header信息
 * </pre>
 */
public interface IHttpHeader {

    /**
     * 是否包含某个键的header
     *
     * @param key
     * @return
     */
    boolean containsKey(String key);

    /**
     * 加入header
     *
     * @param key
     * @param value
     */
    void put(String key, String value);

    /**
     * 获取某个key的信息
     *
     * @param key
     * @return
     */
    String get(String key);

    /**
     * 获得entry的键值对
     *
     * @return
     */
    Set<Map.Entry<String, String>> entrySet();

    /**
     * 获取键
     *
     * @return
     */
    Set<String> keySet();

    /**
     * 删除某个元素
     *
     * @param key
     */
    void remove(String key);

    /**
     * 删除所有的键值对
     */
    void clear();
}
