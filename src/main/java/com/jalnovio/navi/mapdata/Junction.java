package com.jalnovio.navi.mapdata;

/**
 * Plain record of TileLayer nodes plus byte flags and kind.
 */
public final class Junction
{
    // TileLayer nodes
    public TileLayer[] nodes;

    // byte flags
    public byte flags;

    // byte kind;
    public byte kind;
}
