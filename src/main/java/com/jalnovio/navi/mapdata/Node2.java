/*
 * Public data holder of a kind byte and short x and y.
 */
package com.jalnovio.navi.mapdata;

public final class Node2
{
    // byte
    public byte  kind;

    // short
    public short x;

    // short
    public short y;
}
