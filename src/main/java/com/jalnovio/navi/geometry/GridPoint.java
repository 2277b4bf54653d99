/*
 * Holds a pair of integer grid coordinates. copy returns a new instance carrying both values.
 */
package com.jalnovio.navi.geometry;

/**
 * 格网点
 *
 */
public final class GridPoint {

    public int gridX;

    public int gridY;

    public GridPoint copy() {
        GridPoint copy = new GridPoint();
        copy.gridX = gridX;
        copy.gridY = gridY;
        return copy;
    }
}
