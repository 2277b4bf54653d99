package com.jalnovio.navi.mapdata;

/**
 * Plain aggregate of one road tile's parts. Every field is public and stays null or 0 until set.
 */
public final class RoadTile
{
    // Region
    public Region region;

    // byte 
    public byte flagA;

    // byte
    public byte flagB;

    // Junction[]
    public Junction[] entries;

    // Segment
    public Segment header;

    // Signboard
    public Signboard signboard;

    // Link
    public Link guide;

    // byte
    public byte version;

    // byte
    public byte mode;

    // TileData
    public TileData  tile;
}
