package com.jalnovio.navi.geometry;

public final class RoadNameInfo {

    /**
     * Strings default to empty rather than null, and -1 marks an unset index.
     */
    public String name = "";
    public String nextName = "";
    public int kind = 0;
    public String direction = "";
    public int startIndex = -1;
    public int endIndex = -1;
}
