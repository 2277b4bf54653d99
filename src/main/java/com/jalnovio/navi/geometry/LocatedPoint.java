/*
 * Mutable public holder of integer x, y and heading plus a GemoPoint.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

public class LocatedPoint
{
    public int x;
    
    public int y;
    
    public int heading;
    
    public GemoPoint point;
}
