/*
 * Holds an integer x/y pair as a serializable object. describe renders it as "x=<x> y=<y>". The
 * two-argument constructor stores objectId in x and objectType in y.
 */
package com.jalnovio.navi.geometry;

import java.io.Serializable;

/**
 * 整数坐标点定义
 *
 */
public final class IntPoint implements Serializable {
    private static final long SERIAL_VERSION = 1L;

    public IntPoint() {

    }

    public IntPoint(int objectId, int objectType) {
        this.x = objectId;
        this.y = objectType;
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();

        builder.append("x=").append(x);
        builder.append(" y=").append(y);

        return builder.toString();
    }

    public int x;
    public int y;
}
