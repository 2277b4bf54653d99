/*
 * Plain data holder for a favorite place: an optional POI object plus its name, ids, address,
 * coordinates, flag and category.
 */
package com.autonavi.cmccmap.ds;

import com.autonavi.minimap.data.POI;

public class TFavorite {
  public POI poi;
  
  public String poiName;
  public String PoiId;
  public String poiAddress;
  public String poiCustomName;
  public String poiMD5;
  public int lon;
  public int lat;
  public byte flag;
  public String category;
}
