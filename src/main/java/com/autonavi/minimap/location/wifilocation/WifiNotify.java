/*
 * Callbacks that WifiProvider invokes on Wi-Fi state changes and on newly cached scan results.
 */
package com.autonavi.minimap.location.wifilocation;

public  interface           WifiNotify
{
    /**
     * 状态改变消息
     */
    public abstract void onStateChange(int wifiState);

    /**
     * 扫描结果返回消息
     */
    public abstract void onDataAvailable();
}
