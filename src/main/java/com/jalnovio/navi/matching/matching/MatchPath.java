/*
 * Holds an IdGeoPoint and the list of match results for it.
 */
package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.matching.geometry.IdGeoPoint;

import java.util.List;

public class MatchPath {
    public IdGeoPoint points;
    public List<MatchResult> matches;
}
