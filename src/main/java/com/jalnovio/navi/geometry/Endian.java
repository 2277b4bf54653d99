/*
 * Byte-order tokens compared by identity; ByteReader treats anything but LITTLE_ENDIAN as
 * big-endian.
 */
package com.jalnovio.navi.geometry;

public final class Endian
{
    public static final Endian BIG_ENDIAN = new Endian();

    public static final Endian LITTLE_ENDIAN = new Endian();
}
