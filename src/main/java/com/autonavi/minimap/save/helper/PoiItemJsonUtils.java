/*
 * Converts a POI to and from a flat JSONObject through JsonHelper, with one key per POI field.
 * getJsonFromPOI stores the id under "poiid" or "aid" depending on the POI type. getPoiFromJson
 * reverses that choice by trying "poiid" first. Both methods return null for null input.
 */
package com.autonavi.minimap.save.helper;

import com.autonavi.minimap.data.POI;

import org.json.JSONObject;

public class PoiItemJsonUtils
{
  public static JSONObject getJsonFromPOI(POI poi)
  {
    if (poi == null)
      return null;
    JSONObject json = new JSONObject();
    // The record type key is written as 0 for every POI, and getPoiFromJson never reads it back.
    JsonHelper.putJsonStr(json, "type", 0);
    JsonHelper.putJsonStr(json, "item_id", poi.getItemKeyId());
    JsonHelper.putJsonStr(json, "item_version", poi.mVersion);
    // Type 0 stores the id as "poiid" and type 1 as "aid"; any other type writes no id key at all.
    if (poi.type == 0)
      JsonHelper.putJsonStr(json, "poiid", poi.mId);
    else if (poi.type == 1)
      JsonHelper.putJsonStr(json, "aid", poi.mId);
    JsonHelper.putJsonStr(json, "name", poi.getmName());
    JsonHelper.putJsonStr(json, "address", poi.getmAddr());
    JsonHelper.putJsonStr(json, "phone_numbers", poi.getmPhone());
    JsonHelper.putJsonStr(json, "custom_phone_numbers", poi.custom_phone);
    JsonHelper.putJsonStr(json, "custom_name", poi.custom_name);
    JsonHelper.putJsonStr(json, "custom_address", poi.custom_addr);
    JsonHelper.putJsonStr(json, "city_code", poi.mCityCode);
    JsonHelper.putJsonStr(json, "city_name", poi.mCityName);
    JsonHelper.putJsonStr(json, "point_x", poi.getPoint().x);
    JsonHelper.putJsonStr(json, "point_y", poi.getPoint().y);
    JsonHelper.putJsonStr(json, "comment", poi.mNote);
    return json;
  }

  public static POI getPoiFromJson(JSONObject json)
  {
    if (json == null)
      return null;
    POI poi = new POI();
    poi.mVersion = JsonHelper.getJsonStr(json, "poi_version");
    poi.mId = JsonHelper.getJsonStr(json, "poiid");
    // Type defaults to 0 and becomes 1 only when "poiid" is empty and "aid" is not. When both are
    // empty the POI keeps type 0 and takes the empty "aid" value as its id.
    poi.type = 0;
    if ("".equals(poi.mId))
    {
      poi.mId = JsonHelper.getJsonStr(json, "aid");
      if (!"".equals(poi.mId))
        poi.type = 1;
    }
    poi.setmName(JsonHelper.getJsonStr(json, "name"), false);
    poi.setmAddr(JsonHelper.getJsonStr(json, "address"), false);
    poi.setmPhone(JsonHelper.getJsonStr(json, "phone_numbers"), false);
    poi.custom_phone = JsonHelper.getJsonStr(json, "custom_phone_numbers");
    poi.custom_name = JsonHelper.getJsonStr(json, "custom_name");
    poi.custom_addr = JsonHelper.getJsonStr(json, "custom_address");
    poi.mCityCode = JsonHelper.getJsonStr(json, "city_code");
    poi.mCityName = JsonHelper.getJsonStr(json, "city_name");
    poi.mNote = JsonHelper.getJsonStr(json, "comment");
    poi.setPoint(JsonHelper.getJsonInt(json, "point_x"), JsonHelper.getJsonInt(json, "point_y"));
    return poi;
  }
}
