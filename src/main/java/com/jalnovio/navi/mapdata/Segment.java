/*
 * Package-private fields only: a short level, byte count and rank, and Node2 items.
 */
package com.jalnovio.navi.mapdata;

public final class Segment
{
    short level;

    byte count;

    byte rank;
    
    Node2[] items;
}
