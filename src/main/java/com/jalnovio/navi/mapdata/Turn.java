package com.jalnovio.navi.mapdata;

/**
 * Plain record of a short x, y pair and a byte type.
 */
public final class Turn
{
    // short
    public short x;
    // short
    public short y;
    // byte
    public byte  type;
}
