/*
 * Download states for offline navigation data, each carrying an int code, with a lookup from a
 * code back to its constant.
 */
package com.autonavi.jalnovio.offlinenavi.data;

public enum OfflineNaviDataBeanState {
    // 无状态
    none(-1),

    // 默认未下载状态/下载取消
    undownload(0),

    // 正在下载
    downloading(1),

    // 暂停下载
    paused(2),
    // 下载完成
    downloaded(3),
    // 正在更新
    update(4),
    
    // 等待下载
    waitting(5);

    private int value = 0;

    private OfflineNaviDataBeanState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant for a matching code and falls back to undownload when none matches, so
     * instance(7) gives undownload while instance(-1) gives none. Because it is not static, it
     * must be called on an existing constant.
     */
    public OfflineNaviDataBeanState instance(int i) {
        OfflineNaviDataBeanState status = null;
        for (OfflineNaviDataBeanState t : OfflineNaviDataBeanState.values()) {
            if (t.getValue() == i) {
                status = t;
            }
        }
        if (status == null)
            status = undownload;
        return status;
    }
}
