/*
 * Public data holder of byte data, short indices and an int count.
 */
package com.jalnovio.navi.mapdata;

public final class TileData
{
    // byte[]
    public byte[] data;

    // short[]
    public short[] indices;
    
    public int count;
}
