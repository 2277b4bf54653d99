/*
 * Converts saved route items (RouteItem) to org.json objects and back, choosing one JSON shape by
 * route_type: a single bus line whose route_data is a Bus, or a multi-section bus path whose
 * route_data is a busPath. getJsonFromRouteItem and getRouteItemFromJson only dispatch to a
 * private writer or parser. The bus-path writer and parser share helpers for the common item
 * fields and the two endpoint POIs. Each writer stores a count next to every array it writes, and
 * the matching parser sizes its Java arrays from that count and reads that many entries. Items of
 * any other route_type become null in both directions.
 */
package com.autonavi.minimap.save.helper;

import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.data.station;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteItemJsonUtils {
	/**
	 * Returns null for a null item or for a route_type other than the two handled. Each writer can
	 * also return null, when the item's route_data is null.
	 */
	public static JSONObject getJsonFromRouteItem(RouteItem item) {
		JSONObject json_obj = null;
		if (item != null) {
			// 2 = bus path, 0 = bus line
			if (item.route_type == 2) {
				json_obj = getBusPathJson(item);
			} else if (item.route_type == 0) {
				json_obj = getBuslineJson(item);
			}
		}
		return json_obj;
	}

	/**
	 * Reads route_type as an int before anything else, because it decides which parser fills the
	 * new item. For example, {"route_type":2,...} is filled by parseBusPath, while
	 * {"route_type":5} gives null.
	 */
	public static RouteItem getRouteItemFromJson(JSONObject json_obj) {
		RouteItem item = null;
		if (json_obj != null) {
			item = new RouteItem();
			item.route_type = JsonHelper.getJsonInt(json_obj, "route_type");
			if (item.route_type == 2) {
				parseBusPath(json_obj, item);
			} else if (item.route_type == 0) {
				parseBusline(json_obj, item);
			} else {
				// The half-built item is dropped, so callers such as parseJsonData can skip
				// unknown types by testing for null.
				item = null;
			}
		}
		return item;
	}

	/**
	 * Writes the common item fields first, then the Bus fields. If route_data is null, the whole
	 * object is discarded and null is returned. The cast requires route_data to be a Bus when
	 * route_type marks a bus line.
	 */
	private static JSONObject getBuslineJson(RouteItem item) {
		JSONObject json_obj = null;
		try {
			json_obj = new JSONObject();
			JsonHelper.putJsonStr(json_obj, "type", item.type);
			JsonHelper.putJsonStr(json_obj, "id", item.id);
			JsonHelper.putJsonStr(json_obj, "version", item.version);

			JsonHelper.putJsonStr(json_obj, "route_type", item.route_type);
			JsonHelper.putJsonStr(json_obj, "route_name", item.route_name);

			JsonHelper.putJsonStr(json_obj, "route_len", item.route_len);

			Bus bus = (Bus) item.route_data;
			if (bus == null) {
				json_obj = null;
			} else {
				JsonHelper.putJsonStr(json_obj, "name", bus.name);
				JsonHelper.putJsonStr(json_obj, "key_name", bus.key_name);
				JsonHelper.putJsonStr(json_obj, "startName", bus.startName);
				JsonHelper.putJsonStr(json_obj, "endName", bus.endName);
				JsonHelper.putJsonStr(json_obj, "start_time", bus.start_time);
				JsonHelper.putJsonStr(json_obj, "end_time", bus.end_time);
				JsonHelper.putJsonStr(json_obj, "length", bus.length);

				// point_num is reset from coordX.length before it is written, so the stored count
				// always matches the number of point objects. coordY is read at the same indexes,
				// so it must be at least as long as coordX. Example: a coordX of length 3 gives
				// point_num 3 and three {x,y} objects in coordS.
				bus.point_num = bus.coordX.length;
				JsonHelper.putJsonStr(json_obj, "point_num", bus.point_num);
				JSONArray points_obj = new JSONArray();

				for (int i = 0; i < bus.point_num; i++) {
					JSONObject point_obj = new JSONObject();
					JsonHelper.putJsonStr(point_obj, "x", bus.coordX[i]);
					JsonHelper.putJsonStr(point_obj, "y", bus.coordY[i]);

					points_obj.put(point_obj);
				}
				json_obj.put("coordS", points_obj);

				// The station count comes from the stations array. stationX and stationY are read
				// at the same indexes, so each must hold at least that many entries.
				bus.station_num = bus.stations.length;
				JsonHelper.putJsonStr(json_obj, "station_num", bus.station_num);
				JSONArray stations_obj = new JSONArray();

				for (int i = 0; i < bus.station_num; i++) {
					JSONObject station_obj = new JSONObject();
					JsonHelper.putJsonStr(station_obj, "name", bus.stations[i]);
					JsonHelper.putJsonStr(station_obj, "x", bus.stationX[i]);
					JsonHelper.putJsonStr(station_obj, "y", bus.stationY[i]);

					stations_obj.put(station_obj);
				}

				json_obj.put("stations", stations_obj);
			}
		} catch (JSONException e) {
			// The JSONException is rethrown unchecked. It therefore passes through callers that
			// catch only JSONException, such as jsonDataToStr.
			throw new RuntimeException(e);
		}
		return json_obj;
	}

	/**
	 * Restores id, route_name, route_len and a new Bus from the flat keys written by
	 * getBuslineJson. route_data is assigned only after every read succeeds. On a JSONException
	 * the exception is ignored: the fields read before the failure stay set, but route_data is
	 * left as it was.
	 */
	private static void parseBusline(JSONObject json_obj, RouteItem item) {
		try {
			item.id = JsonHelper.getJsonStr(json_obj, "id");
			item.route_name = JsonHelper.getJsonStr(json_obj, "route_name");
			item.route_len = JsonHelper.getJsonInt(json_obj, "route_len");

			Bus bus = new Bus();
			bus.name = JsonHelper.getJsonStr(json_obj, "name");
			bus.key_name = JsonHelper.getJsonStr(json_obj, "key_name");
			bus.startName = JsonHelper.getJsonStr(json_obj, "startName");
			bus.endName = JsonHelper.getJsonStr(json_obj, "endName");
			bus.start_time = JsonHelper.getJsonInt(json_obj, "start_time");
			bus.end_time = JsonHelper.getJsonInt(json_obj, "end_time");
			bus.length = JsonHelper.getJsonInt(json_obj, "length");

			// The stored count, not the JSON array length, sizes the arrays. With point_num 2,
			// two-element arrays are allocated and only coordS[0] and coordS[1] are read; any
			// extra entries are ignored. A count larger than the array makes getJSONObject throw.
			bus.point_num = JsonHelper.getJsonInt(json_obj, "point_num");
			int len = bus.point_num;
			bus.coordX = new int[len];
			bus.coordY = new int[len];
			// getJSONArray throws JSONException when the coordS key is absent, which ends the
			// parse at this point.
			JSONArray points_obj = json_obj.getJSONArray("coordS");
			for (int i = 0; i < len; i++) {
				JSONObject point_obj = points_obj.getJSONObject(i);
				bus.coordX[i] = JsonHelper.getJsonInt(point_obj, "x");
				bus.coordY[i] = JsonHelper.getJsonInt(point_obj, "y");
			}

			bus.station_num = JsonHelper.getJsonInt(json_obj, "station_num");
			len = bus.station_num;
			bus.stations = new String[len];
			bus.stationX = new int[len];
			bus.stationY = new int[len];

			JSONArray stations_obj = json_obj.getJSONArray("stations");
			for (int i = 0; i < len; i++) {
				JSONObject station_obj = stations_obj.getJSONObject(i);
				bus.stations[i] = JsonHelper.getJsonStr(station_obj, "name");
				bus.stationX[i] = JsonHelper.getJsonInt(station_obj, "x");
				bus.stationY[i] = JsonHelper.getJsonInt(station_obj, "y");
			}
			item.route_data = bus;
		} catch (JSONException e) {

		}
	}

	/************************************ busPath ************************************/

	private static JSONObject getBusPathJson(RouteItem item) {
		// Builds the bus-path object: the common fields and POIs come first, then the path totals,
		// then one nested object per section. Each section holds its stations and its polyline
		// points. Returns null when route_data is null.
		JSONObject json_obj = null;
		try {
			json_obj = new JSONObject();
			// These common fields are written even when route_data later turns out to be null; in
			// that case the whole object is thrown away at the next check.
			putPathMemberToJson(json_obj, item);

			busPath path = (busPath) item.route_data;

			if (path == null) {
				json_obj = null;
			} else {
				JsonHelper.putJsonStr(json_obj, "mDataLength",
						path.mDataLength);
				JsonHelper.putJsonStr(json_obj, "mSectionNum",
						path.mSectionNum);
				JsonHelper.putJsonStr(json_obj, "mTotalLength",
						path.mTotalLength);
				JsonHelper.putJsonStr(json_obj, "mStartWalkLength",
						path.mStartWalkLength);
				JsonHelper.putJsonStr(json_obj, "mEndWalkLength",
						path.mEndWalkLength);
				JsonHelper.putJsonStr(json_obj, "taxi_price", path.mtaxiPrice);

				JSONArray sections_obj = new JSONArray();

				// The section loop runs over mPathSections.length. The parser, however, reads
				// mSectionNum entries from this array, so mSectionNum must not exceed the array
				// length for the saved data to parse back.
				for (int i = 0; i < path.mPathSections.length; i++) {
					busPathSection s = path.mPathSections[i];
					JSONObject section_obj = new JSONObject();
					JsonHelper.putJsonStr(section_obj, "mDataLength",
							s.mDataLength);
					JsonHelper.putJsonStr(section_obj, "mSectionName",
							s.mSectionName);

					JsonHelper.putJsonStr(section_obj, "mStartName",
							s.mStartName);

					JsonHelper.putJsonStr(section_obj, "mEndName", s.mEndName);
					JsonHelper.putJsonStr(section_obj, "mPathLength",
							s.mPathLength);

					JsonHelper.putJsonStr(section_obj, "mStationNum",
							s.mStationNum);
					JSONArray stations_obj = new JSONArray();

					// The inner loops bound themselves by the stored counts, not by array lengths.
					// So mStations must hold at least mStationNum entries, and mXs and mYs at
					// least mPointNum each.
					for (int j = 0; j < s.mStationNum; j++) {
						JSONObject station_obj = new JSONObject();

						JsonHelper.putJsonStr(station_obj, "name",
								s.mStations[j].mName);
						JsonHelper.putJsonStr(station_obj, "x",
								s.mStations[j].mX);
						JsonHelper.putJsonStr(station_obj, "y",
								s.mStations[j].mY);

						stations_obj.put(station_obj);
					}

					section_obj.put("mStations", stations_obj);

					JsonHelper.putJsonStr(section_obj, "mPointNum", s.mPointNum);

					JSONArray points_obj = new JSONArray();

					for (int k = 0; k < s.mPointNum; k++) {
						JSONObject p_obj = new JSONObject();
						JsonHelper.putJsonStr(p_obj, "x", s.mXs[k]);
						JsonHelper.putJsonStr(p_obj, "y", s.mYs[k]);
						points_obj.put(p_obj);
					}

					section_obj.put("points", points_obj);

					sections_obj.put(section_obj);
				}
				json_obj.put("busPathSection", sections_obj);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return json_obj;
	}

	/**
	 * Unlike parseBusline, this parser rethrows a JSONException as a RuntimeException. A malformed
	 * bus-path entry therefore escapes getRouteItemFromJson and also escapes parseJsonData, whose
	 * catch handles only JSONException.
	 */
	private static void parseBusPath(JSONObject json_obj, RouteItem item) {
		if (json_obj == null)
			return;

		try {
			// Fills the header fields and both POIs; it has to run before the next step, which
			// reads item.route_len.
			parseMemberFromJson(json_obj, item);

			busPath path = new busPath();
			path.mDataLength = JsonHelper.getJsonInt(json_obj, "mDataLength");
			path.mSectionNum = JsonHelper.getJsonInt(json_obj, "mSectionNum");
			// mTotalLength is taken from item.route_len, which parseMemberFromJson has just set,
			// rather than from the mTotalLength key.
			path.mTotalLength = item.route_len;
			path.mStartWalkLength = JsonHelper.getJsonInt(json_obj,
					"mStartWalkLength");
			path.mEndWalkLength = JsonHelper.getJsonInt(json_obj,
					"mEndWalkLength");
			path.mtaxiPrice = JsonHelper.getJsonInt(json_obj, "taxi_price");

			// mSectionNum sizes the section array. For example, a value of 2 reads
			// busPathSection[0] and busPathSection[1] and ignores any further entries.
			int len = path.mSectionNum;
			JSONArray sections_obj = json_obj.getJSONArray("busPathSection");
			path.mPathSections = new busPathSection[len];

			for (int i = 0; i < len; i++) {
				busPathSection section = new busPathSection();
				JSONObject section_obj = sections_obj.getJSONObject(i);

				section.mDataLength = JsonHelper.getJsonInt(section_obj,
						"mDataLength");
				section.mSectionName = JsonHelper.getJsonStr(section_obj,
						"mSectionName");
				section.mStartName = JsonHelper.getJsonStr(section_obj,
						"mStartName");
				section.mEndName = JsonHelper.getJsonStr(section_obj, "mEndName");
				section.mPathLength = JsonHelper.getJsonInt(section_obj,
						"mPathLength");
				section.mStationNum = JsonHelper.getJsonInt(section_obj,
						"mStationNum");

				// Each section's station array is sized from its own mStationNum, so sections with
				// different station counts round-trip independently.
				int station_len = section.mStationNum;
				JSONArray stations_obj = section_obj
						.getJSONArray("mStations");
				section.mStations = new station[station_len];

				for (int j = 0; j < station_len; j++) {
					JSONObject station_obj = stations_obj.getJSONObject(j);
					section.mStations[j] = new station();
					section.mStations[j].mName = JsonHelper.getJsonStr(
							station_obj, "name");
					section.mStations[j].mX = JsonHelper.getJsonInt(
							station_obj, "x");
					section.mStations[j].mY = JsonHelper.getJsonInt(
							station_obj, "y");
				}

				section.mPointNum = JsonHelper.getJsonInt(section_obj,
						"mPointNum");

				int point_len = section.mPointNum;
				section.mXs = new int[point_len];
				section.mYs = new int[point_len];

				JSONArray points_obj = section_obj.getJSONArray("points");
				for (int k = 0; k < point_len; k++) {
					JSONObject point_obj = points_obj.getJSONObject(k);
					section.mXs[k] = JsonHelper.getJsonInt(point_obj, "x");
					section.mYs[k] = JsonHelper.getJsonInt(point_obj, "y");
				}
				path.mPathSections[i] = section;
			}
			item.route_data = path;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes the fields shared by path items, then each endpoint POI as a nested object (from_poi
	 * or to_poi), with its point split into mx and my. from_poi and to_poi are dereferenced
	 * without checks, so both must be set. A JSONException is ignored, which leaves the object
	 * partly filled.
	 */
	private static void putPathMemberToJson(JSONObject json_obj, RouteItem item) {
		try {
			JsonHelper.putJsonStr(json_obj, "type", item.type);
			JsonHelper.putJsonStr(json_obj, "version", item.version);
			JsonHelper.putJsonStr(json_obj, "id", item.id);

			JsonHelper.putJsonStr(json_obj, "route_type", item.route_type);
			JsonHelper.putJsonStr(json_obj, "method", item.method);

			JsonHelper.putJsonStr(json_obj, "start_x", item.start_x);
			JsonHelper.putJsonStr(json_obj, "start_y", item.start_y);

			JsonHelper.putJsonStr(json_obj, "end_x", item.end_x);
			JsonHelper.putJsonStr(json_obj, "end_y", item.end_y);

			JsonHelper.putJsonStr(json_obj, "route_name", item.route_name);
			JsonHelper.putJsonStr(json_obj, "route_len", item.route_len);

			JSONObject from_poi_obj = new JSONObject();
			JsonHelper.putJsonStr(from_poi_obj, "mId", item.from_poi.mId);
			JsonHelper.putJsonStr(from_poi_obj, "mName", item.from_poi.getmName());
			JsonHelper.putJsonStr(from_poi_obj, "mAddr", item.from_poi.getmAddr());
			JsonHelper.putJsonStr(from_poi_obj, "mCityCode",
					item.from_poi.mCityCode);
			JsonHelper.putJsonStr(from_poi_obj, "mCityName",
					item.from_poi.mCityName);
			JsonHelper.putJsonStr(from_poi_obj, "mx", item.from_poi.getPoint().x);
			JsonHelper.putJsonStr(from_poi_obj, "my", item.from_poi.getPoint().y);
			json_obj.put("from_poi", from_poi_obj);

			JSONObject to_poi_obj = new JSONObject();
			JsonHelper.putJsonStr(to_poi_obj, "mId", item.to_poi.mId);
			JsonHelper.putJsonStr(to_poi_obj, "mName", item.to_poi.getmName());
			JsonHelper.putJsonStr(to_poi_obj, "mAddr", item.to_poi.getmAddr());
			JsonHelper.putJsonStr(to_poi_obj, "mCityCode", item.to_poi.mCityCode);
			JsonHelper.putJsonStr(to_poi_obj, "mCityName", item.to_poi.mCityName);
			JsonHelper.putJsonStr(to_poi_obj, "mx", item.to_poi.getPoint().x);
			JsonHelper.putJsonStr(to_poi_obj, "my", item.to_poi.getPoint().y);
			json_obj.put("to_poi", to_poi_obj);
		} catch (JSONException e) {
		}
	}

	/**
	 * Mirror of putPathMemberToJson: it reads the header fields and rebuilds both POIs as new
	 * objects. Name and address go through the POI setters with true as the second argument. A
	 * JSONException is ignored, so fields read before the failure keep their values; a missing
	 * from_poi or to_poi key stops the parse at that point.
	 */
	private static void parseMemberFromJson(JSONObject json_obj, RouteItem item) {
		try {
			item.version = JsonHelper.getJsonStr(json_obj, "version");
			item.id = JsonHelper.getJsonStr(json_obj, "id");
			item.method = JsonHelper.getJsonInt(json_obj, "method");

			item.start_x = JsonHelper.getJsonInt(json_obj, "start_x");
			item.start_y = JsonHelper.getJsonInt(json_obj, "start_y");

			item.end_x = JsonHelper.getJsonInt(json_obj, "end_x");
			item.end_y = JsonHelper.getJsonInt(json_obj, "end_y");

			item.route_name = JsonHelper.getJsonStr(json_obj, "route_name");
			item.route_len = JsonHelper.getJsonInt(json_obj, "route_len");

			JSONObject from_poi_obj = json_obj.getJSONObject("from_poi");
			item.from_poi = new POI();
			item.from_poi.mId = JsonHelper.getJsonStr(from_poi_obj, "mId");

			item.from_poi.setmName(JsonHelper.getJsonStr(from_poi_obj, "mName"),true);
			item.from_poi.setmAddr(JsonHelper.getJsonStr(from_poi_obj, "mAddr"),true);

			item.from_poi.mCityName = JsonHelper.getJsonStr(from_poi_obj,
					"mCityName");
			item.from_poi.mCityCode = JsonHelper.getJsonStr(from_poi_obj,
					"mCityCode");
			// The point is restored from the separate mx and my ints that putPathMemberToJson
			// wrote from getPoint().
			item.from_poi.setPoint(
					JsonHelper.getJsonInt(from_poi_obj, "mx"),
					JsonHelper.getJsonInt(from_poi_obj, "my"));

			JSONObject to_poi_obj = json_obj.getJSONObject("to_poi");
			item.to_poi = new POI();
			item.to_poi.mId = JsonHelper.getJsonStr(to_poi_obj, "mId");

			item.to_poi.setmName(JsonHelper.getJsonStr(to_poi_obj, "mName"),true);
			item.to_poi.setmAddr(JsonHelper.getJsonStr(to_poi_obj, "mAddr"),true);

			item.to_poi.mCityCode = JsonHelper.getJsonStr(to_poi_obj,
					"mCityCode");
			item.to_poi.mCityName = JsonHelper.getJsonStr(to_poi_obj,
					"mCityName");
			item.to_poi.setPoint(
					JsonHelper.getJsonInt(to_poi_obj, "mx"),
					JsonHelper.getJsonInt(to_poi_obj, "my"));
		} catch (JSONException e) {

		}
	}
}
