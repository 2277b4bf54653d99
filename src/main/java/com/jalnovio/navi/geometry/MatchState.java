/*
 * Records one map-matching result as indices, flags and a matched point. The constructor calls
 * reset, so a new instance starts with every index at -1 even though several field initializers
 * say 0.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

public final class MatchState {

    public MatchState() {
        reset();
    }

    /**
     * Puts every index back to -1, clears all three flags and drops the point reference, so the
     * instance can be reused.
     */
    public void reset() {
        segmentIndex = -1;
        pointIndex = -1;
        laneIndex = -1;
        matched = false;
        offRoad = false;
        projectedIndex = -1;
        nextIndex = -1;
        prevIndex = -1;
        point = null;
        snapped = false;
        lastIndex = -1;
    }

    public int segmentIndex = 0;
    public int pointIndex = 0;
    public int laneIndex = -1;
    public int projectedIndex = 0;
    public int nextIndex = 0;
    public int prevIndex = 0;
    public int lastIndex = -1;
    public boolean matched = false;
    public boolean offRoad = false;
    public boolean snapped = false;
    public GemoPoint point;
}
