/*
 * Pairs a lane background type code with a foreground type code, both fixed at construction in
 * final fields, and prints them as a brace-wrapped key=value string.
 */
package com.obnofen.api.navi.model;

/**
 * 车道信息
 *
 */
public final class MapLaneInfo {
    /**
     * 车道背景类型
     */
    public final int backType;
    /**
     * 车道前景类型
     */
    public final int selectType;

    public MapLaneInfo(int back, int select) {
        this.backType = back;
        this.selectType = select;
    }

    @Override
    public String toString() {
        // For back 1 and select 3 this yields {backType=1, selectType=3}.
        return String.format("{backType=%d, selectType=%d}", backType, selectType);
    }
}
