/*
 * Holds the attributes of one link: lanes, toll and kind, several name fields, geometry points,
 * road-name records, located segments and four MatchState slots. The constructor calls reset, so
 * the three lists are non-null on a new instance.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.cache.ImageItem;
import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.MapLaneInfo;

import java.util.ArrayList;
import java.util.List;

public final class LinkInfo {

    public LinkInfo() {
        reset();
    }

    /**
     * Resets only the fields listed here, setting length to -1 and creating empty lists. points,
     * lastPointIndex, flags, valid, laneText, direction, startIndex, endIndex and the four
     * MatchState fields keep their current values.
     */
    public void reset() {
        lanes = new ArrayList<>();
        toll = false;
        kind = 0;
        roadName = null;
        linkName = null;
        shortName = null;
        code = null;
        source = null;
        level = 0;
        length = -1;
        name = null;
        description = null;
        oneWay = false;
        nameInfos = new ArrayList<>();
        nameCount = 0;
        segments = new ArrayList<>();
        segmentCount = 0;
    }

    public List<MapLaneInfo> lanes;
    public boolean toll;
    public short kind;
    public String name;
    public String code;
    public String roadName;
    public String linkName;
    public String shortName;
    public String laneText;

    public GemoPoint[] points = null;
    public int lastPointIndex = -1;

    public int flags = 0;
    public boolean valid = false;

    public ImageItem source;
    public byte level;
    public float length;
    public String description;
    public ArrayList<RoadNameInfo> nameInfos;
    public ArrayList<LocatedPoint> segments;
    public int segmentCount;
    public MatchState startState;
    public MatchState endState;
    public MatchState prevState;
    public MatchState nextState;
    public String direction;
    public int startIndex;
    public int endIndex;
    public int nameCount;
    public boolean oneWay;
}
