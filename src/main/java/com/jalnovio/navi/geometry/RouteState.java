package com.jalnovio.navi.geometry;

import com.jalnovio.navi.model.GemoPoint;

/**
 * 路线状态
 *
 */
public final class RouteState {
    public RouteState() {
    }

    /**
     * anchor is first copied by reference, then replaced with anchor.Copy() when non-null, so the
     * two states never share an anchor object. Name strings are shared.
     */
    public RouteState copy() {
        RouteState copy = new RouteState();
        copy.anchor = anchor;

        copy.startIndex = startIndex;
        copy.endIndex = endIndex;
        copy.turnIndex = turnIndex;
        copy.exitIndex = exitIndex;
        copy.entryIndex = entryIndex;

        copy.laneIndex = laneIndex;
        copy.roadIndex = roadIndex;
        copy.signIndex = signIndex;
        copy.cameraIndex = cameraIndex;

        copy.nameA = nameA;
        copy.nameB = nameB;
        copy.nameC = nameC;
        copy.nameD = nameD;

        if (anchor != null) {
            copy.anchor = anchor.Copy();
        }

        return copy;
    }

    /**
     * Every index defaults to -1.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public int entryIndex = -1;
    public int exitIndex = -1;
    public int turnIndex = -1;
    public int laneIndex = -1;
    public int roadIndex = -1;
    public int signIndex = -1;
    public int cameraIndex = -1;
    public GemoPoint anchor = null;
    public String nameA = null;
    public String nameB = null;
    public String nameC = null;
    public String nameD = null;
}
