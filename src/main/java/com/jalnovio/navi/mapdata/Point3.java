/*
 * Public data holder of three byte fields and int x and y.
 */
package com.jalnovio.navi.mapdata;

public final class Point3
{
    public byte kind;

    public byte side;

    public byte dir;

    public int x;

    public int y;
}
