package com.jalnovio.navi.route;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条规划路线的全部路段，按行驶顺序。
 */
public final class RouteLinks {
    public List<RoadLink> links = new ArrayList<RoadLink>();
    public int linkCount;
}
