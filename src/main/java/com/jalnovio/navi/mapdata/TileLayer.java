package com.jalnovio.navi.mapdata;

/**
 * Plain mutable record. Nothing here sets or checks any field, so every array may be null until
 * filled.
 */
public final class TileLayer
{
    // short
    public short code;

    // byte
    public byte kind;

    // byte
    public byte level;
    
    // Curve
    public Curve[] children;

    // short[]
    public short[] xs;
    public short[] ys;
    // short[]
    public short[] attrs;
    // short[]
    public short[] zs;
}
