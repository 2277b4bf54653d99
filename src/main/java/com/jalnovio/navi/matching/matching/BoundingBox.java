/*
 * Integer axis-aligned box that starts empty (min above max), grows point by point, and tests
 * inclusive overlap with another box.
 */
package com.jalnovio.navi.matching.matching;

public class BoundingBox {
    public int minX = Integer.MAX_VALUE;
    public int minY = Integer.MAX_VALUE;
    public int maxX = Integer.MIN_VALUE;
    public int maxY = Integer.MIN_VALUE;

    /**
     * Edges that only touch count as overlap, and a null argument gives false.
     */
    public boolean intersects(BoundingBox other) {
        if (other == null) {
            return false;
        } else {
            return (this.minY <= other.maxY) && (this.minX <= other.maxX)
                    && (this.maxY >= other.minY) && (this.maxX >= other.minX);
        }
    }

    public void extendTo(int x, int y) {
        // An empty box collapses onto the first point, so the comparisons below start from real
        // values.
        if (minX > maxX || minY > maxY) {
            maxY = y;
            maxX = x;
            minY = y;
            minX = x;
        }
        if (minX > x) {
            minX = x;
        }
        if (minY > y) {
            minY = y;
        }
        if (maxX < x) {
            maxX = x;
        }
        if (maxY < y) {
            maxY = y;
        }
    }
}
