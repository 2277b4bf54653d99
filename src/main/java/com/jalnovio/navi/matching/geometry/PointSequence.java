/*
 * An empty interface with no members, implemented by PointList.
 */
package com.jalnovio.navi.matching.geometry;

public interface PointSequence {
}
