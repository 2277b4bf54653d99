/*
 * Immutable pair of lane type codes; toString prints values 1 and 2 as {backType=1, selectType=2}.
 */
package com.jalnovio.navi.model;

/**
 * 车道类
 */
public final class LaneInfo {
    public final int backType;
    public final int selectType;

    public LaneInfo(int backType, int selectType) {
        this.backType = backType;
        this.selectType = selectType;
    }

    @Override
    public String toString() {
        return String.format(
                "{backType=%d, selectType=%d}",
                backType, selectType);
    }
}
