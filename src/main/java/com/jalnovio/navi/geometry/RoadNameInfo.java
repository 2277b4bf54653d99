/*
 * Holds a road-name record: current and next name, kind, direction and index range, plus distance,
 * detail and category. Strings start empty and indices start at -1.
 */
package com.jalnovio.navi.geometry;

public final class RoadNameInfo {

    public String name = "";
    public String nextName = "";
    public int kind = 0;
    public String direction = "";
    public int startIndex = -1;
    public int endIndex = -1;
    /** 服务区、收费站：距当前位置的距离、说明与类别（0 服务区，1 收费站） */
    public int distance;
    public String detail = "";
    public int category;
}
