/*
 * Holds one route segment's road, index, attribute, guidance and toll data as public mutable
 * fields. The constructor fills defaults: -1 for unset indexes, empty lists, and 31 attribute
 * slots. copy builds a new segment whose arrays and lists are never shared with the source, while
 * strings and passCodes elements are shared.
 */
package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.geometry.GridPoint;
import com.jalnovio.navi.geometry.RouteState;
import com.jalnovio.navi.guide.GuideItem;
import com.jalnovio.navi.route.TollInfo;

import java.util.ArrayList;
import java.util.List;

public final class RouteSegment {

	public List<GuideItem> guideItems;

	public List<GridPoint> signList;

	public List<TollInfo> tolls = null;
	public int roadId;

	public String roadName;

	public int roadClass;

	public int direction;

	public String alternateName;

	public boolean isToll;

	/**
	 * ServiceAreaCollector uses this and endNodeIndex as indexes into
	 * MatchedRoute.cumulativeDistances; both are -1 until set.
	 */
	public int startNodeIndex;

	public int endNodeIndex;

	/**
	 * ServiceAreaCollector reads 42 here as a service-area segment and 35 as a toll-station
	 * segment; the constructor sets 1.
	 */
	public int laneCount;

	/**
	 * Has a fixed capacity of 31 from the constructor; levelType, not attributeCount, bounds the
	 * scans in RouteConditionChecker and ServiceAreaCollector.
	 */
	public int[] attributeCodes;

	public int attributeCount;

	/**
	 * Acts as the number of valid entries in attributeCodes; the constructor's 0 makes
	 * containsCode51 return false and makes the collector's scans add only default labels.
	 */
	public byte levelType;

	public short lengthM;

	public short widthM;

	public List<RouteState> cameras;

	public int distance;

	public int startShapeIndex;

	public int endShapeIndex;

	public int travelTime;

	public int routeOrder;

	public int sequenceIndex;

	public boolean isSelected;

	public short turnAngle;

	public boolean isVisited;

	public int guideCount;

	public boolean isVisible = true;

	public boolean isEnabled = true;

	public boolean isEntry = false;

	public boolean isExit = false;

	public int mapIndex;

	public int subIndex;

	public int sideIndex = 0;

	public int tileX;

	public int tileY;

	public int[] pointIndices;

	public int pointCount;

	public boolean isMarked;

	public int tollFlag;

	/**
	 * A raw list; copy shares its elements instead of copying them.
	 */
	public List passCodes;

	public byte extraType;

	public short priority;

	public int offset;

	/**
	 * signList stays null and pointIndices stays unassigned, unlike the other lists and
	 * attributeCodes, which are created here.
	 */
	public RouteSegment() {
		guideItems = new ArrayList<GuideItem>();
		signList = null;
		guideCount = 0;
		isVisible = true;
		isEnabled = true;
		isEntry = false;
		isExit = false;

		mapIndex = 0;
		subIndex = 0;
		sideIndex = 0;

		isVisited = false;
		isToll = false;
		roadName = null;
		alternateName = null;
		levelType = 0;
		laneCount = 1;

		startNodeIndex = -1;
		endNodeIndex = -1;
		startShapeIndex = -1;
		endShapeIndex = -1;
		turnAngle = -1;
		extraType = 0;
		priority = 0;
		offset = 0;
		attributeCodes = new int[31];
		cameras = new ArrayList<RouteState>();
		sequenceIndex = -1;
		isSelected = false;
		passCodes = new ArrayList();
		routeOrder = -1;
		tolls = new ArrayList<TollInfo>();
	}

	/**
	 * Scalars and strings are assigned directly, and arrays are duplicated element by element.
	 * Lists are rebuilt with each element's copy().
	 */
	public RouteSegment copy() {
		RouteSegment copy = new RouteSegment();

		copy.roadId = roadId;
		copy.roadName = roadName;
		copy.roadClass = roadClass;
		copy.direction = direction;
		copy.alternateName = alternateName;
		copy.isToll = isToll;

		copy.startNodeIndex = startNodeIndex;
		copy.endNodeIndex = endNodeIndex;

		copy.laneCount = laneCount;

		// A null or empty source array leaves the constructor's value: 31 zeroed slots for
		// attributeCodes, and null for pointIndices.
		if ((attributeCodes != null) && (attributeCodes.length > 0)) {
			copy.attributeCodes = new int[attributeCodes.length];
			for (int i = 0; i < attributeCodes.length; i++) {
				copy.attributeCodes[i] = attributeCodes[i];
			}
		}

		copy.attributeCount = attributeCount;
		copy.levelType = levelType;
		copy.lengthM = lengthM;
		copy.widthM = widthM;

		copy.extraType = extraType;
		copy.priority = priority;
		copy.offset = offset;
		copy.distance = distance;

		copy.startShapeIndex = startShapeIndex;
		copy.endShapeIndex = endShapeIndex;

		copy.travelTime = travelTime;
		copy.routeOrder = routeOrder;
		copy.sequenceIndex = sequenceIndex;
		copy.isSelected = isSelected;
		copy.turnAngle = turnAngle;
		copy.isVisited = isVisited;
		copy.guideCount = guideCount;
		copy.isVisible = isVisible;
		copy.isEnabled = isEnabled;
		copy.isEntry = isEntry;
		copy.isExit = isExit;

		copy.mapIndex = mapIndex;
		copy.subIndex = subIndex;
		copy.sideIndex = sideIndex;

		copy.tileX = tileX;
		copy.tileY = tileY;

		if ((pointIndices != null) && (pointIndices.length > 0)) {
			copy.pointIndices = new int[pointIndices.length];
			for (int i = 0; i < pointIndices.length; i++) {
				copy.pointIndices[i] = pointIndices[i];
			}
		}

		copy.pointCount = pointCount;

		copy.isMarked = isMarked;

		copy.tollFlag = tollFlag;

		// An empty or null source list leaves the copy with its constructor list, or null for
		// signList, so the two segments never share a list object.
		if ((guideItems != null) && (guideItems.size() > 0)) {
			copy.guideItems = new ArrayList<GuideItem>();
			for (int i = 0; i < guideItems.size(); i++) {
				copy.guideItems.add(guideItems.get(i).copy());
			}
		}

		if ((signList != null) && (signList.size() > 0)) {
			copy.signList = new ArrayList<GridPoint>();
			for (int i = 0; i < signList.size(); i++) {
				copy.signList.add(signList.get(i).copy());
			}
		}

		if ((cameras != null) && (cameras.size() > 0)) {
			copy.cameras = new ArrayList<RouteState>();
			for (int i = 0; i < cameras.size(); i++) {
				copy.cameras.add(cameras.get(i).copy());
			}
		}

		if ((tolls != null) && (tolls.size() > 0)) {
			copy.tolls = new ArrayList<TollInfo>();
			for (int i = 0; i < tolls.size(); i++) {
				copy.tolls.add(tolls.get(i).copy());
			}
		}

		if ((passCodes != null) && (passCodes.size() > 0)) {
			copy.passCodes = new ArrayList();
			for (int i = 0; i < passCodes.size(); i++) {
				// Elements are added as they are, so both segments refer to the same objects.
				copy.passCodes.add(passCodes.get(i));
			}
		}

		return copy;
	}
}
