package com.jalnovio.navi.mapdata;

/**
 * Plain record of a byte level, Turn points and a short x, y pair.
 */
public final class Region
{
    // byte
    public byte level;

    // Turn[]
    public Turn[] points;

    // short
    public short x;

    // short
    public short y;
}
