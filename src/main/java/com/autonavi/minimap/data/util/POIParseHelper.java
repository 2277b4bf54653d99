/*
 * Converts map points of interest between JSON and the POI model in several ways. Two generic
 * reflection walkers read or write the members named in the row tables below, so poiToJson and
 * jsonToPoi stay in step as long as the tables match the model classes. Each POI is handled as
 * three objects: itself, plus the objects returned by getViewPot and getRoadVideo.
 * parseAPPoiFromJson instead reads a different key set by hand, derives distance and bearing from
 * the latest GPS fix, and passes the same JSON to two other helpers for the attached sub-objects.
 * The remaining methods convert a maps model Poi, serialize a POI with Gson, and split stored
 * phone text into single numbers.
 */
package com.autonavi.minimap.data.util;

import android.util.Base64;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.BusLines;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.SonPoi;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.AngleUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class POIParseHelper {

  /**
   * Mode tags for zero-based column 1 of each table row. FIELD reads and writes a declared field
   * by name; FUNCTION calls a no-argument getter to read and a one-argument setter to write. Both
   * walkers compare these tags with equals, so a row with any other tag is passed over silently.
   */
  private static final String REFLECT_FIELD = "FIELD";
  private static final String REFLECT_FUNCTION = "FUNCTION";
  /**
   * Type tags for column 2. They only steer which JSON getter and which primitive setter the
   * object walker uses; the JSON writer ignores them. The boolean tag is spelled "bool", not the
   * Java keyword, and a tag matching no case falls back to String for fields.
   */
  private static final String REFLECT_VAL_TYPE_STRING = "String";
  private static final String REFLECT_VAL_TYPE_BOOLEAN = "bool";
  private static final String REFLECT_VAL_TYPE_INT = "int";
  private static final String REFLECT_VAL_TYPE_SHORT = "short";
  private static final String REFLECT_VAL_TYPE_LONG = "long";
  private static final String REFLECT_VAL_TYPE_FLOAT = "float";
  private static final String REFLECT_VAL_TYPE_DOUBLE = "double";
  private static final String REFLECT_VAL_TYPE_BYTE = "byte";

  /**
   * Each row is {JSON key, mode, type, field or getter name, optional setter name}. Names must
   * match members declared on the POI class itself, because lookups use getDeclaredField and
   * getDeclaredMethod; a renamed or inherited member causes its row to be skipped without any
   * error. FUNCTION rows with no fifth entry, such as disnum and disunit, are written to JSON but
   * never read back.
   */
  public static final String[][] POI_PARSE_MAP = {
      {"id", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mId"},
      {"addr", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mAddr"},
      {"name", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mName"},
      {"x", REFLECT_FUNCTION, REFLECT_VAL_TYPE_INT, "getX", "setX"},
      {"y", REFLECT_FUNCTION, REFLECT_VAL_TYPE_INT, "getY", "setY"},
      {"lon", REFLECT_FUNCTION, REFLECT_VAL_TYPE_DOUBLE, "getLongitude", "setLongitude"},
      {"lat", REFLECT_FUNCTION, REFLECT_VAL_TYPE_DOUBLE, "getLatitude", "setLatitude"},
      {"disnum", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getDisNum"},
      {"disunit", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getDisUnit"},
      {"citycode", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mCityCode"},
      {"cityname", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mCityName"},
      {"imgpath", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mImgpaths"},
      {"meituanflag", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mMeituanFlag"},
      {"ismyplace", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "isMyPlace", "setMyPlace"},
      {"fromtype", REFLECT_FUNCTION, REFLECT_VAL_TYPE_BYTE, "getFromType", "setFromType"},
      {"hasruntimepark", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getRuntimePark",
          "setRuntimePark"},
      {"runtimeparkid", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mRuntimeParkID"},
      {"runtimeparktotal", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mRuntimeParkTotal"},
      {"runtimeparkcount", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mRuntimeParkLeftCount"},
      {"runtimeparkprice", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mRuntimeParkPrice"},
      {"runtimeparkpriceunit", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mRuntimeParkPriceUnit"},
      {"runtimeparkpartner", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mRuntimeParkPartnerName"},
      {"recommondation", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mrecommendation"},
      {"prcaver", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mPriceaverage"},
      {"adminname", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mAdminname"},
      {"province", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mProvincename"},
      {"listindex", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mListIndex"},
      {"degree", REFLECT_FIELD, REFLECT_VAL_TYPE_FLOAT, "degree"},
      {"distance", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mDistance"},
      {"foodurl", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mVedioURL"},
      {"layertype", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mLayerType"},
      {"stationtype", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mStationType"},
      {"customaddr", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "custom_addr"},
      {"customname", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "custom_name"},
      {"coupon", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mCouponflg"},
      {"tuangou", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "mTuangouflag"},
      {"attend", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mAttEnd"},
      {"reservation", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mReservation",},
      {"stationinfo", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mStationInfo"},
      {"areaoutline", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "areaOutline"},
      {"carwashcomid", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "carWashCommID"},
      {"attendinfo", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mAttendInfo"},
      {"isdishlive", REFLECT_FIELD, REFLECT_VAL_TYPE_BOOLEAN, "mIsDishLive"},
  };

  /**
   * Applied to the object from getRoadVideo rather than to the POI. Every row is a FIELD row, so
   * each key here round-trips through a declared field of that class.
   */
  public static final String[][] ROADVIDEO_PARSE_MAP = {
      {"roadvideopath", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoPath"},
      {"roadvideofree", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoFree"},
      {"roadvideovendor", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoVendor"},
      {"roadvideoavail", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoAvail"},
      {"roadvideoimg", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "roadVideoImgUrl"},
      {"roadvideosource", REFLECT_FIELD, REFLECT_VAL_TYPE_INT, "videosource"},
      {"roadvideodeviceid", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "deviceid"},
      {"roadvideoip", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "ip"},
      {"roadvideoport", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "port"},
      {"roadvideousername", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "username"},
      {"roadvideopassword", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "password"},};

  /**
   * Applied to the object from getViewPot. Its id is keyed as viewid so it does not collide with
   * the POI's own id key when both tables write into one JSON object. Every row here names a
   * setter, so every key can be read back.
   */
  public static final String[][] VIEWPOT_PARSE_MAP = {
      {"viewid", REFLECT_FIELD, REFLECT_VAL_TYPE_STRING, "mId"},
      {"potname", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getPotName", "setPotName"},
      {"starttime", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getOperation", "setOperation"},
      {"level", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getStarLevel", "setStarLevel"},
      {"feeinfo", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getFeeInfo", "setFeeInfo"},
      {"intro", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIntroduction", "setIntroduction"},
      {"imgurl", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getImgUrl", "setImgUrl"},
      {"ctripsupport", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIsShangMeng",
          "setIsShangMeng"},
      {"lysupport", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIsBookSupport", "setBookSupport"},
      {"hasview", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIsHasView", "setHasView"},
      {"ctripid", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getCtripID", "setCtripID"},
      {"isguide", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getSupportGuide", "setSupportGuide"},
      {"lyid", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getLYID", "setLYID"},
      //51
      {"is51guide", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIs51Guide", "setIs51Guide"},
      {"guide51id", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "get51GuideID", "set51GuideID"},
      {"guide51price", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "get51GuidePrice",
          "set51GuidePrice"},
      //touchchina
      {"istouchchina", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getIsTouchChina",
          "setIsTouchChina"},
      {"touchchinaid", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getTouchChinaID",
          "setTouchChinaID"},
      {"touchchinaprice", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getTouchChinaPrice",
          "setTouchChinaPrice"},
      //supporthotscenic
      {"supporthotscenic", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getSupportHotScenic",
          "setSupportHotScenic"},
      {"hotfield", REFLECT_FUNCTION, REFLECT_VAL_TYPE_STRING, "getHotField", "setHotField"},
  };


  /**
   * Copies each mapped member of obj into json under the row's key and returns the same json
   * instance. The type column is not used here; each value goes in as whatever the field or getter
   * returns. Any lookup, access, JSON or invocation failure skips only that row, while a null obj
   * throws NullPointerException at getClass.
   */
  private static JSONObject parseByMapToJson(String[][] map_tb, JSONObject json, Object obj) {
    for (String[] map_e : map_tb) {
      String key = map_e[0];
      String mod = map_e[1];
      String map_class_type = map_e[2];
      String field_name = map_e[3];

      // The class comes from the runtime object, so a subclass instance is searched only on the
      // subclass's own declarations.
      Class<? extends Object> obj_class = obj.getClass();

      try {
        if (mod.equals(REFLECT_FIELD)) {
          // getDeclaredField finds only fields declared on that exact class, not on superclasses,
          // so an inherited field ends in NoSuchFieldException and the row is skipped.
          Field f = obj_class.getDeclaredField(field_name);
          // Needed because mapped fields need not be public; without it f.get would throw
          // IllegalAccessException and the key would be dropped.
          f.setAccessible(true);
          // With org.json, putting a null value removes the key, so a null field leaves no entry
          // rather than an explicit null.
          json.put(key, f.get(obj));

        } else if (mod.equals(REFLECT_FUNCTION)) {
          // For FUNCTION rows column 3 is the getter; it is looked up with no parameter types, so
          // only a zero-argument method of that exact name matches.
          Method f = obj_class.getDeclaredMethod(field_name);
          f.setAccessible(true);
          // invoke boxes a primitive result, so an int getter lands in the JSON as an Integer.
          json.put(key, f.invoke(obj));
        }
      } catch (NoSuchFieldException e) {
        //不继续抛出
        continue;
      } catch (IllegalAccessException e) {
        // Each caught exception just moves on to the next row; the partly filled json is still
        // returned.
        continue;
      } catch (JSONException e) {
        continue;
      } catch (NoSuchMethodException e) {
        continue;
      } catch (InvocationTargetException e) {
        continue;
      }
    }
    return json;
  }

  /**
   * Reverse of parseByMapToJson: for each row whose key is present and readable, writes the JSON
   * value into obj and returns the same obj. A missing key makes the JSON getter throw
   * JSONException, so that row is skipped and the member keeps whatever value obj already had.
   */
  private static Object parseByMapToObject(String[][] map_tb, Object obj, JSONObject json) {
    for (String[] map_e : map_tb) {
      String key = map_e[0];
      String mod = map_e[1];
      String map_class_type = map_e[2];
      String field_name = map_e[3];

      Class<? extends Object> obj_class = obj.getClass();
      try {
        if (mod.equals(REFLECT_FIELD)) {
          Field f = obj_class.getDeclaredField(field_name);
          f.setAccessible(true);
          // The value is read with the JSON getter that matches the type tag and stored with the
          // matching primitive setter on Field.
          switch (map_class_type) {
            case REFLECT_VAL_TYPE_BOOLEAN:
              f.setBoolean(obj, json.getBoolean(key));
              break;
            case REFLECT_VAL_TYPE_SHORT:
              // Narrowing keeps only the low bits: a JSON value of 70000 stored as a short becomes
              // 4464.
              f.setShort(obj, (short) json.getInt(key));
              break;
            case REFLECT_VAL_TYPE_BYTE:
              // Same narrowing for byte, as the fromtype row uses: 300 becomes 44.
              f.setByte(obj, (byte) json.getInt(key));
              break;
            case REFLECT_VAL_TYPE_INT:
              f.setInt(obj, json.getInt(key));
              break;
            case REFLECT_VAL_TYPE_LONG:
              f.setLong(obj, json.getLong(key));
              break;
            case REFLECT_VAL_TYPE_FLOAT:
              // Read as a double and then narrowed to float; the degree row uses this case.
              f.setFloat(obj, (float) json.getDouble(key));
              break;
            case REFLECT_VAL_TYPE_DOUBLE:
              f.setDouble(obj, json.getDouble(key));
              break;
            case REFLECT_VAL_TYPE_STRING:
            default:
              f.set(obj, json.getString(key));
              break;
          }
        } else if (mod.equals(REFLECT_FUNCTION)) {
          // A FUNCTION row is written back only when it has a non-empty setter name in column 4;
          // getter-only rows leave obj untouched.
          if (map_e.length >= 5 && !map_e[4].equals("")) {
            String method_name = map_e[4];

            // Each setter is found by its exact parameter type, so it must take the primitive
            // named by the tag. A setter taking a boxed type raises NoSuchMethodException, and the
            // row is skipped.
            switch (map_class_type) {
              case REFLECT_VAL_TYPE_BOOLEAN: {
                Method f = obj_class.getDeclaredMethod(method_name, boolean.class);
                f.setAccessible(true);
                // invoke unboxes the argument for the primitive parameter. An exception thrown
                // inside the setter arrives as InvocationTargetException and skips only this row.
                f.invoke(obj, json.getBoolean(key));
              }
              break;
              case REFLECT_VAL_TYPE_SHORT: {
                Method f = obj_class.getDeclaredMethod(method_name, short.class);
                f.setAccessible(true);
                f.invoke(obj, (short) json.getInt(key));
              }
              break;
              case REFLECT_VAL_TYPE_BYTE: {
                Method f = obj_class.getDeclaredMethod(method_name, byte.class);
                f.setAccessible(true);
                f.invoke(obj, (byte) json.getInt(key));
              }
              break;
              case REFLECT_VAL_TYPE_INT: {
                Method f = obj_class.getDeclaredMethod(method_name, int.class);
                f.setAccessible(true);
                f.invoke(obj, json.getInt(key));
              }
              break;
              case REFLECT_VAL_TYPE_LONG: {
                Method f = obj_class.getDeclaredMethod(method_name, long.class);
                f.setAccessible(true);
                f.invoke(obj, json.getLong(key));
              }
              break;
              case REFLECT_VAL_TYPE_FLOAT: {
                Method f = obj_class.getDeclaredMethod(method_name, float.class);
                f.setAccessible(true);
                f.invoke(obj, (float) json.getDouble(key));
              }
              break;
              case REFLECT_VAL_TYPE_DOUBLE: {
                Method f = obj_class.getDeclaredMethod(method_name, double.class);
                f.setAccessible(true);
                f.invoke(obj, json.getDouble(key));
              }
              break;
              case REFLECT_VAL_TYPE_STRING: {
                Method f = obj_class.getDeclaredMethod(method_name, String.class);
                f.setAccessible(true);
                // The String tag is used by every VIEWPOT row and by the ismyplace and
                // hasruntimepark rows.
                f.invoke(obj, json.getString(key));
              }
              default:
                break;
            }
          }
        }
      } catch (NoSuchFieldException e) {
        //不继续抛出
        continue;
      } catch (IllegalAccessException e) {
        continue;
      } catch (JSONException e) {
        continue;
      } catch (NoSuchMethodException e) {
        continue;
      } catch (InvocationTargetException e) {
        continue;
      }
    }
    // obj is changed in place; the return value is the same reference.
    return obj;
  }

  public static final int PARSE_TYPE_ALL = 2;

  /**
   * Writes the POI's own mapped members, then its view-pot and road-video members, into one flat
   * JSON object. Keys across the three tables are distinct, so none overwrites another. getViewPot
   * and getRoadVideo must not return null, because the walker calls getClass on its object.
   */
  public static final JSONObject poiToJson(POI poi) {
    JSONObject json = new JSONObject();
    parseByMapToJson(POI_PARSE_MAP, json, poi);
    parseByMapToJson(VIEWPOT_PARSE_MAP, json, poi.getViewPot());
    parseByMapToJson(ROADVIDEO_PARSE_MAP, json, poi.getRoadVideo());
    return json;
  }

  /**
   * Converts each element with jsonToPoi and returns only the successes, in their original order.
   * An element that is not a JSON object throws JSONException and leaves its slot null, and that
   * slot is then removed: for [obj, 5, obj] the result has length 2.
   */
  public static POI[] jsonArrToPois(JSONArray ja) {
    int iLen = ja.length();
    POI[] poiArray = new POI[iLen];
    for (int i = 0; i < iLen; i++) {
      try {
        poiArray[i] = POIParseHelper.jsonToPoi(ja.getJSONObject(i));
      } catch (JSONException e) {
      }
    }
    // The second pass compacts the array; the nulls come only from the exceptions caught above.
    List<POI> POIList_notNull = new ArrayList<>();
    for (POI poi : poiArray) {
      if (poi != null) {
        POIList_notNull.add(poi);
      }
    }
    // toArray with a presized array fills that array and returns it.
    poiArray = POIList_notNull.toArray(new POI[POIList_notNull.size()]);
    return poiArray;
  }

  /**
   * Fills a new POI and its two sub-objects from the table rows. Table keys absent from json leave
   * the POI's defaults, so JSON produced by poiToJson can be read back for every row that has a
   * setter.
   */
  public static POI jsonToPoi(JSONObject json) {
    POI poi = new POI();
    parseByMapToObject(POI_PARSE_MAP, poi, json);
    parseByMapToObject(VIEWPOT_PARSE_MAP, poi.getViewPot(), json);
    parseByMapToObject(ROADVIDEO_PARSE_MAP, poi.getRoadVideo(), json);
    try {
      // Runs after all table rows, so when both lon and lat are present, setPoint is the final
      // write to the point. If either key is missing, the point is left as the rows set it.
      if (json.has("lon") && json.has("lat")) {
        double longitude = json.getDouble("lon");
        double latitude = json.getDouble("lat");
        // This two-argument conversion takes latitude first, then longitude.
        poi.setPoint(NaviUtilTools.latLongToPixels(latitude, longitude));
      }
    } catch (JSONException e) {
    }
    return poi;
  }

  /**
   * Parses the text into a JSONObject first. Malformed text returns null, unlike the JSONObject
   * overload, which returns a POI in every shown path.
   */
  public static POI jsonToPoi(String json) {
    POI ret = null;
    try {
      JSONObject jsonObject = new JSONObject(json);
      ret = POIParseHelper.jsonToPoi(jsonObject);
    } catch (JSONException e) {
    }
    return ret;
  }

  /**
   * Copies only the name and coordinate of the maps model Poi; every other POI member keeps its
   * default. The third argument, 20, matches the one parsePoiToJsons passes to pixelsToLatLong
   * when converting back.
   */
  public static POI parseAmapPoiToCmccPOI(Poi amapPoi) {
    POI desPOI = new POI();
    desPOI.setmName(amapPoi.getName(), true);

    LatLng amapPoiCoord = amapPoi.getCoordinate();
    desPOI.setPoint(NaviUtilTools.latLongToPixels(amapPoiCoord.latitude, amapPoiCoord.longitude, 20));
    return desPOI;
  }

  /**
   * Joins the stored tel and mobile text with parseOriginTelNum, then splits it into single
   * numbers. A null poi gives an empty array.
   */
  public static String[] parsePoiPhones(POI poi) {
    String orgTelStr = parseOriginTelNum(poi);
    return parseTelList(orgTelStr);
  }

  /**
   * Serializes the POI with Gson, reparses that text as JSON, then adds lon and lat converted back
   * from the pixel point: x of the result is stored as lon and y as lat. Gson names keys after
   * Java field names, so this shape differs from poiToJson's keys. If reparsing or a put fails, an
   * empty object is returned instead.
   */
  public static JSONObject parsePoiToJsons(POI poi) {
    JSONObject poiJsons;
    try {
      poiJsons = new JSONObject(parsePoiToJsonStr(poi));
      GeoPoint pixelPos = poi.getPoint();
      CDPoint latLong = NaviUtilTools.pixelsToLatLong(pixelPos.x, pixelPos.y, 20);
      poiJsons.put("lon", latLong.x);
      poiJsons.put("lat", latLong.y);
    } catch (JSONException e) {
      poiJsons = new JSONObject();
    }
    return poiJsons;
  }

  /**
   * A new Gson is created per call. By default Gson writes non-transient instance fields and omits
   * null values.
   */
  public static String parsePoiToJsonStr(POI poi) {
    Gson gson = new Gson();
    String jsonStr = gson.toJson(poi);
    return jsonStr;
  }

  /**
   * Treats space, |, ; and the ideographic comma 、 as separators by rewriting them all to commas
   * and splitting once. Empty and whitespace-only pieces are dropped, so "123 456|789" gives
   * ["123","456","789"]. A null input gives an empty array.
   */
  private static String[] parseTelList(String telnums) {
    ArrayList<String> telList = new ArrayList<>();
    if (telnums != null) {
      telnums = telnums.replace(" ", ",");
      telnums = telnums.replace("|", ",");
      telnums = telnums.replace(";", ",");
      telnums = telnums.replace("、", ",");
      // split drops trailing empty strings, and the blank check below removes leading or
      // doubled-separator pieces, so "1,,2" gives ["1","2"] and ",5" gives ["5"].
      String[] telSplited = telnums.split(",");
      for (String tel : telSplited) {
        if (!StringUtils.isBlankWithSpaces(tel, true)) {
          telList.add(tel);
        }
      }

    }
    return telList.toArray(new String[telList.size()]);
  }

  /**
   * Returns tel, then a comma and mobile, each included only when it is non-empty after spaces are
   * removed. With tel blank and mobile "5", the result is ",5", whose leading empty piece
   * parseTelList discards. A null poi gives an empty string.
   */
  private static String parseOriginTelNum(POI poi) {
    // 取出原始电话字符串
    String ret = "";
    if (poi == null) {
      return ret;
    }
    // Spaces are removed before comparing, so a tel of only spaces counts as empty and is left
    // out.
    if (!poi.mTel.replace(" ", "").equals("")) {
      ret += poi.mTel;
    }
    if (!poi.mMobile.replace(" ", "").equals("")) {
      ret += "," + poi.mMobile;
    }
    return ret;

  }

  /**
   * Builds a POI from a JSON object whose keys differ from POI_PARSE_MAP, reading each key by
   * hand. Every key is optional: has skips a missing key, and a value of the wrong kind is caught
   * per key, so one bad value never stops the rest. A null jsonObject gives a new POI with
   * defaults. Only isUpdatePoiDis equal to 1 turns on the distance step.
   */
  public static POI parseAPPoiFromJson(JSONObject jsonObject, int isUpdatePoiDis) {
    POI poi = new POI();
    if (jsonObject != null) {
      String value = "";
      // The location is read once and reused by both the distance and the bearing steps below, so
      // both refer to the same fix. It may be null.
      GeoPoint myLocation = GpsController.instance().getLatestLocation();
      if (jsonObject.has("id")) {
        try {
          value = jsonObject.getString("id");
          poi.mId = value;
        } catch (JSONException e2) {
        }
      }
      if (jsonObject.has("name")) {
        try {
          value = jsonObject.getString("name");
          poi.setmName(value, true);
        } catch (JSONException e3) {
        }
      }
      if (jsonObject.has("address")) {
        try {
          value = jsonObject.getString("address");
          poi.setmAddr(value, true);
        } catch (JSONException e4) {
        }
      }
      try {
        // Both keys must exist and be non-blank after trimming. Otherwise, or when either value is
        // not a number, the point stays as new POI() left it.
        if (jsonObject.has("x") && jsonObject.has("y")) {
          String x = "";
          String y = "";
          if (!jsonObject.getString("y").trim().isEmpty()
              && !jsonObject.getString("x").trim().isEmpty()) {

            // The local x holds the y text and is passed as latitude; the local y holds the x text
            // and is passed as longitude.
            x = jsonObject.getString("y");
            y = jsonObject.getString("x");
            poi.setPoint(
                NaviUtilTools.latLongToPixels(Double.parseDouble(x), Double.parseDouble(y)));
          }
        }
      } catch (JSONException e5) {
        e5.printStackTrace();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

      // Set on every POI built here, whatever the JSON holds.
      poi.mResponseTap = true;
      if (jsonObject.has("citycode")) {
        try {
          poi.mCityCode = jsonObject.getString("citycode");
        } catch (JSONException e6) {
        }
      }
      if (jsonObject.has("admin_code")) {
        try {
          value = jsonObject.getString("admin_code");
          poi.setmAdcode(value);
        } catch (JSONException e7) {
          e7.printStackTrace();
        }
      }
      if (jsonObject.has("starlevel")) {
        try {
          poi.mStarlevel = jsonObject.getString("starlevel");
        } catch (JSONException e8) {
        }
      }
      if (jsonObject.has("adminname")) {
        try {
          poi.mAdminname = jsonObject.getString("adminname");
        } catch (JSONException e9) {
        }
      }

      if (jsonObject.has("cityname")) {
        try {
          value = jsonObject.getString("cityname");
          poi.mCityName = value;
        } catch (JSONException e10) {
        }
      }

      if (jsonObject.has("provincename")) {
        try {
          value = jsonObject.getString("provincename");
          poi.mProvincename = value;
        } catch (JSONException e11) {
        }
      }

      if (jsonObject.has("newtype")) {
        try {
          value = jsonObject.getString("newtype");
          poi.mnewtype = value;
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("ex036")) { //美团sign
        try {
          value = jsonObject.getString("ex036");
          poi.setMeituanFlag(value);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("ex037")) { //团购标识
        try {
          value = jsonObject.getString("ex037");
          poi.setTuanNewFlag(value);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("videourl")) { //视频地址
        try {
          value = jsonObject.getString("videourl");
          poi.setVedioURL(value);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("attend")) {
        try {
          value = jsonObject.getString("attend");
          poi.setAttEnd(value);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("highlymatched")) {
        try {
          int value3 = jsonObject.getInt("highlymatched");
          // Any non-zero number counts as true, so 2 gives true and 0 gives false. A non-numeric
          // value leaves the flag unchanged.
          poi.setHighlyMatched(value3 != 0);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("ex076")) {
        try {
          value = jsonObject.getString("ex076");
          // The value is Base64 text of GBK-encoded bytes holding a JSON array of SonPoi. Invalid
          // Base64 surfaces as IllegalArgumentException from Base64.decode. Each failure along the
          // chain is caught and leaves the son POIs unset.
          byte[] decode = Base64.decode(value, Base64.DEFAULT);
          String decodeString = new String(decode, "GBK");
          // Full-width commas become ASCII commas before parsing, because JSON accepts only the
          // ASCII comma as a separator.
          String convertString = decodeString.replaceAll("\\，", ",");
          ObjectMapper objectMapper = new ObjectMapper();
          SonPoi[] sonPoiArr = objectMapper.readValue(convertString, SonPoi[]
              .class);
          poi.setSonPois(sonPoiArr);
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        } catch (JsonParseException e) {
          e.printStackTrace();
        } catch (JsonMappingException e) {
          e.printStackTrace();
        } catch (IOException e) {
          // IOException comes after its Jackson subclasses, since Java requires the more specific
          // catch clauses first.
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
      // 轮廓
      if (jsonObject.has("ex033")) {
        try {
          value = jsonObject.getString("ex033");
          poi.setAreaOutline(value);
        } catch (JSONException e) {
        }

      }

      // Read after the coordinate step, so distance and bearing use the point set from x and y
      // whenever those were valid.
      GeoPoint poiPos = poi.getPoint();
      // A non-blank distance from the JSON wins and is truncated, so 12.7 becomes 12. Otherwise,
      // if a fix exists, the distance from the fix to poiPos is computed. A non-numeric distance
      // throws JSONException, which also skips the computed fallback.
      if (isUpdatePoiDis == 1) {
        try {
          if (jsonObject.has("distance")
              && !StringUtils.isBlankWithSpaces(jsonObject.getString("distance"), true)) {
            double d = jsonObject.getDouble("distance");
            poi.setDistance((int) d);
          } else if (myLocation != null) {
            // Assigns mDistance directly, rather than through setDistance as the branch above
            // does.
            poi.mDistance = AngleUtil.calcDist(myLocation.x, myLocation.y, poiPos.x,
                poiPos.y);
          }
        } catch (JSONException e) {
        }
      }


      if (jsonObject.has("ex043")) {
        try {
          // Only the exact text "1" sets true; any other value, including "true", sets false.
          poi.setDishLive("1".equals(jsonObject.getString("ex043")));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // With no fix, degree is left at its default. Otherwise the bearing from the fix to poiPos
      // is computed as a double and narrowed to float.
      if (myLocation != null) {
        if (myLocation.x == 0 && myLocation.y == 0) {
          poi.degree = 720;    //定位点在原点时不计算方向
        } else {
          poi.degree = (float) AngleUtil.getAngleDegree(myLocation.x,
              myLocation.y, poiPos.x, poiPos.y);
        }
      }

      if (jsonObject.has("ex018")) { //carWashCommID
        try {
          value = jsonObject.getString("ex018");
          poi.setCarWashCommID(value);
        } catch (JSONException e12) {
        }
      }

      if (jsonObject.has("ex041")) {
        try {
          int value4 = jsonObject.getInt("ex041");
          poi.setOutLineType(value4);
        } catch (JSONException e12) {
        }
      }


      // The four runtime park detail keys are read only inside this block, so they are ignored
      // when ex003 is absent. They are still read when ex003 is present but not "1", or when
      // reading it failed.
      if (jsonObject.has("ex003")) {
        String runtimepark_str = "";
        try {
          runtimepark_str = jsonObject.getString("ex003");
          // Only the exact text "1" marks the POI as having runtime park data.
          poi.setHasRuntimePark(runtimepark_str.equals("1"));
        } catch (JSONException e12) {
        }
        if (jsonObject.has("ex019")) {
          try {
            poi.setRuntimeParkID(jsonObject.getString("ex019"));
          } catch (JSONException e12) {
          }
        }
        if (jsonObject.has("ex022")) {
          try {
            poi.setRuntimeParkPrice(jsonObject.getString("ex022"));
          } catch (JSONException e12) {
          }
        }
        if (jsonObject.has("ex021")) {
          try {
            poi.setRuntimeParkPriceUnit(jsonObject.getString("ex021"));
          } catch (JSONException e12) {
          }
        }
        if (jsonObject.has("ex028")) {
          try {
            poi.setRuntimeParkPartnerName(jsonObject.getString("ex028"));
          } catch (JSONException e12) {
          }
        }
      }

      if (jsonObject.has("tel")) {
        try {
          value = jsonObject.getString("tel");
          // tel is read twice: here through setmPhone, and again further down straight into mTel,
          // which parsePoiPhones reads.
          poi.setmPhone(value, true);
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("poitype")) {
        try {
          value = jsonObject.getString("poitype");
          poi.mpoitype = value;
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("pguid")) {
        try {
          value = jsonObject.getString("pguid");
          poi.mpguid = value;
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("lines")) {
        try {
          value = jsonObject.getString("lines");
          poi.mlines = value;
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("type")) {
        try {
          value = jsonObject.getString("type");
          poi.mtype_bus = value;
        } catch (JSONException e)
        {
          e.printStackTrace();
        }
      }

      //		尾标

      if (jsonObject.has("extraIconId")) {
        try {
          value = jsonObject.getString("extraIconId");
          if (!value.trim().isEmpty()) {
            // Numeric text is parsed as a double and truncated toward zero, so "4.8" stores 4 and
            // "-1.5" stores -1. Blank text is skipped, and non-numeric text is caught, keeping the
            // old value. The same steps repeat for the other number keys below.
            poi.mExtraIconId = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      }

      if (jsonObject.has("recommendation")) {
        try {
          value = jsonObject.getString("recommendation");
          if (!value.trim().isEmpty()) {
            poi.mrecommendation = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      }

      if (jsonObject.has("priceaverage")) {
        try {
          value = jsonObject.getString("priceaverage");
          if (!value.trim().isEmpty()) {
            poi.mPriceaverage = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      }
      if (jsonObject.has("couponflag")) {
        try {
          value = jsonObject.getString("couponflag");
          if (!value.trim().isEmpty()) {
            poi.mCouponflg = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }

      }
      if (jsonObject.has("tuangouflag")) {
        try {
          value = jsonObject.getString("tuangouflag");
          if (!value.trim().isEmpty()) {
            poi.mTuangouflag = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("imapflag")) {
        try {
          value = jsonObject.getString("imapflag");
          if (!value.trim().isEmpty()) {
            poi.mImapflag = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("imapcitycode")) {
        try {
          value = jsonObject.getString("imapcitycode");
          poi.mImapCitycode = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("imapspid")) {
        try {
          value = jsonObject.getString("imapspid");
          poi.mImapspid = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("imapntid")) {
        try {
          value = jsonObject.getString("imapntid");
          poi.mImapntid = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("imapsitedetail")) {
        try {
          value = jsonObject.getString("imapsitedetail");
          poi.mImapsitedetail = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("busroute")) {
        try {
          value = jsonObject.getString("busroute");
          poi.mBusroute = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      if (jsonObject.has("rscore")) {
        try {
          value = jsonObject.getString("rscore");
          if (!value.trim().isEmpty()) {
            poi.mRscore = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("sscore")) {
        try {
          value = jsonObject.getString("sscore");
          if (!value.trim().isEmpty()) {
            poi.mSscore = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("escore")) {
        try {
          value = jsonObject.getString("escore");
          if (!value.trim().isEmpty()) {
            poi.mEscroe = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("tsorce")) {
        try {
          value = jsonObject.getString("tsorce");
          if (!value.trim().isEmpty()) {
            poi.mTscore = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("mobile")) {
        try {
          value = jsonObject.getString("mobile");
          poi.mMobile = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("tel")) {
        try {
          value = jsonObject.getString("tel");
          // This direct write runs after setmPhone above, so mTel ends as the raw tel text.
          poi.mTel = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      //餐饮
      if (jsonObject.has("recommenddish")) {
        try {
          value = jsonObject.getString("recommenddish");
          poi.mRecommanddish = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }


      //景点
      if (jsonObject.has("introduction")) {
        try {
          value = jsonObject.getString("introduction");
          poi.mIntroduction = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      //景点
      if (jsonObject.has("viewdetail")) {
        try {
          value = jsonObject.getString("viewdetail");
          poi.mViewdetail = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      //菜系 餐饮
      if (jsonObject.has("cuisine")) {
        try {
          value = jsonObject.getString("cuisine");
          poi.mCuisine = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("operation")) {
        try {
          value = jsonObject.getString("operation");
          poi.mOperation = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("fee")) {
        try {
          value = jsonObject.getString("fee");
          poi.mFee = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("region")) {
        try {
          value = jsonObject.getString("region");
          poi.mRegion = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("installation")) {
        try {
          value = jsonObject.getString("installation");
          poi.mInstallation = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("atmosphere")) {
        try {
          value = jsonObject.getString("atmosphere");
          poi.mAtmosphere = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("special")) {
        try {
          value = jsonObject.getString("special");
          poi.mSpecial = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("content")) {
        try {
          value = jsonObject.getString("content");
          poi.mContent = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("compartmentflag")) {
        try {
          value = jsonObject.getString("compartmentflag");
          if (!value.trim().isEmpty()) {
            poi.mCompartmentflag = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("wlan")) {
        try {
          value = jsonObject.getString("wlan");
          if (!value.trim().isEmpty()) {
            poi.mWlan = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
      if (jsonObject.has("is_shangmeng")) {
        try {
          value = jsonObject.getString("is_shangmeng");
          if (!value.trim().isEmpty()) {
            poi.mShangmeng = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("cardcharge")) {
        try {
          value = jsonObject.getString("cardcharge");
          if (!value.trim().isEmpty()) {
            poi.mCardcharge = (int) Double.parseDouble(value);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      //风景名胜
      if (jsonObject.has("poilabbel")) {
        try {
          value = jsonObject.getString("poilabbel");
          poi.mPoilabel = value;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("vediourl")) { //视频地址
        try {
          value = jsonObject.getString("vediourl");
          // The value is URL-decoded before storing. When both this key and videourl are present,
          // this later call decides the stored URL.
          poi.setVedioURL(URLDecoder.decode(value));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("layertype")) {
        try {
          value = jsonObject.getString("layertype");
          poi.setLayerType(value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("freeparking")) {
        try {
          value = jsonObject.getString("freeparking"); // 是否是免费停车场
          if (!value.trim().isEmpty()) {
            // Same parse-and-truncate step as the other number keys, so "1.0" passes 1 to
            // setFreeParking.
            poi.setFreeParking((int) Double.parseDouble(value));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        } catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }

      //区县 poi的ext信息
      if (jsonObject.has("adminname")) {
        try {
          value = jsonObject.getString("adminname");
          // adminname, provincename and cityname were already stored straight into their fields
          // above. These setter calls run second, so their result is the final one.
          poi.setmAdminname(value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      //省 poi的ext信息
      if (jsonObject.has("provincename")) {
        try {
          value = jsonObject.getString("provincename");
          poi.setmProvincename(value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      //城市name poi的ext信息
      if (jsonObject.has("cityname")) {
        try {
          value = jsonObject.getString("cityname");
          poi.setmCityName(value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }


      if (jsonObject.has("imgpaths")) {
        try {
          value = jsonObject.getString("imgpaths");
          poi.setimgPaths(value);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (poi != null && jsonObject.has("attend")) {
        try {
          String attend_str = jsonObject.getString("attend");
          poi.setAttEnd(attend_str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (poi != null && jsonObject.has("ex016")) {
        try {
          String attend_str = jsonObject.getString("ex016");
          poi.setAttendInfo(attend_str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (poi != null && jsonObject.has("reservation")) {
        try {
          String reservation_str = jsonObject.getString("reservation");
          poi.setReservation(reservation_str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (poi != null && jsonObject.has("rent_code")) {
        try {
          String reservation_str = jsonObject.getString("rent_code");
          poi.setRentcode(reservation_str);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      if (jsonObject.has("buslines")) {
        try {
          JSONArray ja = jsonObject.getJSONArray("buslines");
          BusLines lines = null;
          // Only the first element of buslines is used, and an empty array stores null in
          // mbuslines. If the first element is not an object, JSONException is thrown before the
          // assignment, so mbuslines keeps its earlier value.
          if (ja.length() > 0) {
            JSONObject item = ja.getJSONObject(0);

            lines = new BusLines();
            // Each BusLines field is copied only when its key is present, so absent ones keep the
            // BusLines defaults.
            if (item.has("alias")) {
              lines.alias = item.getString("alias");
            }
            if (item.has("angles")) {
              lines.angles = item.getString("angles");
            }
            if (item.has("lineids")) {
              lines.lineids = item.getString("lineids");
            }
            if (item.has("linekeys")) {
              lines.linekeys = item.getString("linekeys");
            }
            if (item.has("linenames")) {
              lines.linenames = item.getString("linenames");
            }
            if (item.has("xs")) {
              lines.xs = item.getString("xs");
            }
            if (item.has("ys")) {
              lines.ys = item.getString("ys");
            }
          }
          poi.mbuslines = lines;
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // The same jsonObject goes to two other helpers, which fill the POI's view-pot and
      // road-video members after all the POI members above are set.
      SoundViewsPotHelper.parseByJson(jsonObject, poi.mViewPot, true);

      RoadVideoParseHelper.parseRoadVideo(jsonObject, poi.mRoadVideo);
    }

    // A POI is returned on every path, never null.
    return poi;
  }
}
