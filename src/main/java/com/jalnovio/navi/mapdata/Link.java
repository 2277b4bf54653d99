/*
 * Public data holder of a short code and two byte fields, dirA and dirB.
 */
package com.jalnovio.navi.mapdata;

public final class Link
{
    // short
    public short code;

    // byte
    public byte  dirA;

    // byte
    public byte dirB;
}
