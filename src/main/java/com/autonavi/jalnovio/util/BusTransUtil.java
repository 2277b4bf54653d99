/*
 * Converts bus-route station records into POI objects, one slot per input station in the same
 * order. Each name gets a localized station-kind label in parentheses, chosen by the numeric type.
 * The point comes from the first coordinate pair in coors. Distance, and a bearing from the latest
 * GPS fix, are filled only when the record carries a positive distance.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.AngleUtil;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.List;

public class BusTransUtil {

	public static POI[] station2POI(Context context,
			List<BusStationBean.Station> stations) {
		// The array always has the input's size; with a null context every slot stays null, and a
		// null station leaves its slot null.
		POI[] poiList = new POI[stations.size()];
		if (context == null) {
			return poiList;
		}
		for (int i = 0; i < stations.size(); i++) {
			POI poi = new POI();
			BusStationBean.Station station = stations.get(i);
			if (station == null) {
				continue;
			}
			// Codes 12 and 33 share a label, 31 uses the same label as 7, and any unlisted code
			// falls back to the label used for code 1.
			switch (station.type) {
			case 1:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.bus_search_station)
								+ ")", false);
				break;
			case 2:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.subway_station)
								+ ")", false);
				break;
			case 3:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.light_rail_station)
								+ ")", false);
				break;
			case 4:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.rail_station) + ")", false);
				break;
			case 5:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.no_rail_staion)
								+ ")", false);
				break;
			case 6:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.travel_bus_station) + ")",
						false);
				break;
			case 7:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.airport_bus_station)
								+ ")", false);
				break;
			case 8:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.community_bus_station)
								+ ")", false);
				break;
			case 10:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.maglev_traion_station) + ")",
						false);
				break;

			case 12:
			case 33:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.ferry_terminal) + ")", false);
				break;
			case 13:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.ropeway) + ")", false);
				break;
			case 15:
				poi.setmName(
						station.stationName
								+ "("
								+ context.getResources().getString(
										R.string.inter_city_bus_station) + ")",
						false);
				break;
				
			case 30:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.train_search_station)
								+ ")", false);
				break;
				
			case 31:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.airport_bus_station)
								+ ")", false);
				break;
			case 32:
				poi.setmName(
						station.stationName
								+ "("
								+ context
										.getResources()
										.getString(R.string.passenger_station)
								+ ")", false);
				break;
			default:
				poi.setmName(station.stationName
						+ "("
						+ context.getResources().getString(
								R.string.bus_search_station) + ")", false);
				break;
			}
			poi.setmAddr(station.address, false);
			poi.setmType(station.type + "");
			poi.setStationType(station.type);
			// coors holds "lng,lat" pairs separated by ";" and only the first pair is used. For
			// example, "116.39,39.90;116.40,39.91" gives longitude 116.39 and latitude 39.90,
			// which are passed to latLongToPixels latitude first. A missing comma or a non-numeric
			// part throws out of the method.
			String[] temp = station.coors.split(";");
			String[] data = temp[0].split(",");
			poi.setPoint(NaviUtilTools.latLongToPixels(
					Double.valueOf(data[1]).doubleValue(),
					Double.valueOf(data[0]).doubleValue()));
			poi.setmId(station.id);
			poi.mnewtype = station.new_type;
			poi.setBusNames(station.key_name);

			GeoPoint location = GpsController.instance().getLatestLocation();
			GeoPoint stationPoint = NaviUtilTools.latLongToPixels(
					Double.parseDouble(data[1]),
					Double.parseDouble(data[0]));
			// Distance and degree are set only when the record's distance is positive and both
			// points exist; otherwise the POI keeps its defaults.
			if (station.distance > 0) {
				if (stationPoint != null && location != null) {
					poi.setDistance(station.distance);
					// A station point at pixel origin 0,0 gets degree 720 instead of an angle
					// computed from the current location.
					if (stationPoint.x == 0 && stationPoint.y == 0) {
						poi.degree = 720.0F;
					} else {
						poi.degree = (float) AngleUtil.getAngleDegree(
								location.x, location.y, stationPoint.x,
								stationPoint.y);
					}
				}
			}
			poiList[i] = poi;
		}
		return poiList;
	}
}
