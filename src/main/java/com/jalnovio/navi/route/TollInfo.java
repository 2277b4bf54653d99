package com.jalnovio.navi.route;

/**
 * 路段收费信息：收费站名称与费用（元）。
 */
public final class TollInfo {
    public String name;
    public int cost;

    public TollInfo copy() {
        TollInfo copy = new TollInfo();
        copy.name = name;
        copy.cost = cost;
        return copy;
    }
}
