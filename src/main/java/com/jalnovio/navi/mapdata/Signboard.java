/*
 * Package-private fields only: byte data, short indices and a type byte.
 */
package com.jalnovio.navi.mapdata;

public final class Signboard
{
    byte[] data;

    short[] indices;

    // byte type
    byte type;
}
