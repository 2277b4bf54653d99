/*
 * Public data holder: a kind byte, a short count, short xs and ys arrays, and float weights.
 */
package com.jalnovio.navi.mapdata;

public final class Curve
{
    // byte
    public byte kind;

    // short
    public short count;
    public short[] xs;
    public short[] ys;
    
    // float[]
    public float[] weights;
}
