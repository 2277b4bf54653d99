/*
 * Walks a matched route forward from a given segment and appends to a LinkInfo a RoadNameInfo for
 * each service-area or toll-station segment, with its distance ahead. The route comes from the
 * shared VNaviDataManager's routeManager, and the current matched point and point index come from
 * its binder. The distance starts as the way from the current position to the end of the starting
 * segment. Each later segment's span is then added as cumulativeDistances at its start minus at
 * its end.
 */
package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.geometry.GeoUtils;
import com.jalnovio.navi.geometry.LinkInfo;
import com.jalnovio.navi.geometry.RoadNameInfo;
import com.jalnovio.navi.route.MatchedRoute;

/**
 * 服务区收集器
 */
public final class ServiceAreaCollector {

	/**
	 * The constructor sets this; every call reads routeManager and binder through it.
	 */
	VNaviDataManager dataManager = null;
	public ServiceAreaCollector(VNaviDataManager mgr) {
		dataManager = mgr;
	}

	public void collectStops(int segId,LinkInfo postLinks) {
		// A null target or a negative segment id adds nothing.
		if ((null == postLinks) || (segId < 0)) {

			return ;
		}
		MatchedRoute matchedRoute = dataManager.routeManager.getRoute(-1);

		if (null == matchedRoute) {
			return ;
		}

		RouteSegment segment = matchedRoute.segments.get(segId);

		int routeGuideCount = dataManager.binder.pointId;

		double dist = 0;
		// If any index is out of range, dist stays 0, so distances are counted only from the
		// starting segment's end.
		if ((routeGuideCount < matchedRoute.points.size()) && (routeGuideCount < matchedRoute.cumulativeDistances.length)
				&& (segment.endNodeIndex < matchedRoute.cumulativeDistances.length)) {

			// For example, cumulativeDistances 1500 at pointId, 20 from the matched point to that
			// route point, and 1200 at the segment's end node give dist 320.
			dist = matchedRoute.cumulativeDistances[routeGuideCount] + GeoUtils
					.haversineDistance(dataManager.binder.matchedPoint,
							matchedRoute.points.get(routeGuideCount))
					- matchedRoute.cumulativeDistances[segment.endNodeIndex];
		}

		// Stops before the last segment; a null entry ends the walk early.
		for (int i = segId; i < matchedRoute.segmentCount -1; i++) {
			segment = matchedRoute.segments.get(i);
			if (null == segment) {
				return ;
			}
			// The starting segment is already in dist. Later ones add start minus end; for
			// example, 900 and 600 add 300.
			if (i != segId) {
				dist += matchedRoute.cumulativeDistances[segment.startNodeIndex]
						- matchedRoute.cumulativeDistances[segment.endNodeIndex];
			}
			RoadNameInfo tmplink = null;

			String serviceName = null;

			if (segment.laneCount == 42) {
				// Scans the first levelType codes. 211 picks the generic label, 20 stops with no
				// name, and a code above 1000 reads names[code - 20000], so 20005 reads names[5].
				// A name longer than three characters that contains 服务区 loses its last three
				// characters.
				for (int j = 0; j < segment.levelType; j++) {
					if (segment.attributeCodes[j] == 211) {
						serviceName = "服务区";
						break;
					}
					if (segment.attributeCodes[j] == 20) {
						serviceName = null;
						break;
					}
					if (segment.attributeCodes[j] > 1000) {
						serviceName = matchedRoute.names[segment.attributeCodes[j] - 20000];
						if ((serviceName.contains("服务区")) && (serviceName.length() > 3)) {
							serviceName = serviceName.substring(0,
									serviceName.length() - 3);
						}
						break;
					}
				}

				// With no name found, the label falls back to 服务区.
				if (serviceName == null) {
					serviceName = "服务区";
				}
				tmplink = new RoadNameInfo();
				tmplink.distance = (int) dist;
				tmplink.kind = segment.laneCount;
				tmplink.detail = "";
				tmplink.name = serviceName;
				// Category 0 marks a service area; toll-station entries use 1.
				tmplink.category = 0;
				// nameCount is raised on each add so it stays in step with nameInfos.
				postLinks.nameCount++;
				postLinks.nameInfos.add(tmplink);
			} else if (segment.laneCount == 35) {
				// Uses the same scan as for service areas, with 35 as the label code and 收费站 as
				// the fallback label and trimmed text.
				for (int j = 0; j < segment.levelType; j++) {
					if (segment.attributeCodes[j] == 35) {
						serviceName = "收费站";
						break;
					}
					if (segment.attributeCodes[j] == 20) {
						serviceName = null;
						break;
					}
					if (segment.attributeCodes[j] > 1000) {
						serviceName = matchedRoute.names[segment.attributeCodes[j] - 20000];
						if ((serviceName.contains("收费站")) && (serviceName.length() > 3)) {
							serviceName = serviceName.substring(0,
									serviceName.length() - 3);
						}
						break;
					}
				}
				if (serviceName == null) {
					serviceName = "收费站";
				}
				tmplink = new RoadNameInfo();
				tmplink.distance = (int) dist;
				tmplink.kind = segment.laneCount;
				tmplink.detail = "";
				tmplink.name = serviceName;
				tmplink.category = 1;
				postLinks.nameCount++;
				postLinks.nameInfos.add(tmplink);
			}
		}
	}
}
