package com.obnofen.api.navi.model;

/**
 * 前方的服务区或收费站：名称、剩余距离（米）与类型（0 服务区，1 收费站）。
 */
public final class MapServiceAreaInfo {
    private final String name;
    private final int remainDist;
    private final int type;

    public MapServiceAreaInfo(String name, int remainDist, int type) {
        this.name = name;
        this.remainDist = remainDist;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getRemainDist() {
        return remainDist;
    }

    public int getType() {
        return type;
    }
}
