/*
 * Parses a region string into polygons of LatLng points. Whitespace separates regions, semicolons
 * separate points, and a vertical bar separates longitude from latitude; blank input gives an
 * empty list.
 */
package com.autonavi.jalnovio.util;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RegionAreaParseUtil {
	// LL SP LL SP LL ……
	// coordinate;coordinate
	// LL : longitude|latitude
	// SP : space
	public static final List<List<LatLng>> regionInfoToLatLngs(
			String regionInfo) {
		List<List<LatLng>> regions = new ArrayList<List<LatLng>>();
				
		final boolean blank = StringUtils.isBlankWithSpaces(regionInfo,true);
		if (!blank) {
			// E.g. "116.1|39.9;116.2|39.8 117|40" gives two regions, the first with two points and
			// the second with one.
			String[] strCoordinates = regionInfo.split("\\s+");
			if (strCoordinates.length > 0) {
				for (String strCoordinate : strCoordinates) {
					String[] strPoints = strCoordinate.split(";");
					List<LatLng> region = new ArrayList<LatLng>();
					if (strPoints.length > 0) {
						for (String strPoint : strPoints) {
							String[] lonlat;
							lonlat = strPoint.split("\\|");
							// Points without a bar, or whose parts fail to parse, are skipped
							// without notice; any parts after the latitude are ignored.
							if (lonlat.length > 1) {
								try {
									double lon = Double.parseDouble(lonlat[0]);
									double lat = Double.parseDouble(lonlat[1]);
									// LatLng takes latitude first, so the order is swapped from
									// the input's lon|lat.
									LatLng coordinate = new LatLng(lat, lon);
									region.add(coordinate);
								} catch (Exception e) {
								}
							}
						}
						// A region is added even when none of its points parsed, so the result can
						// hold empty regions.
						regions.add(region);
					}
				}
			}
		}
		return regions;
	}

}
