/*
 * Plain holder with no behaviour for a favourite's flag, names, address, integer coordinates,
 * category, identifiers and a POI reference.
 */
package com.autonavi.jalnovio.ds;

import com.autonavi.minimap.data.POI;

public class TFavorite {
    public byte flag;
    public String poiName;
    public String poiAddress;
    public int lon;
    public int lat;
    public String poiCustomName;
    public String category;
    public String poiMD5;
    public String PoiId;
    public POI poi;
}
