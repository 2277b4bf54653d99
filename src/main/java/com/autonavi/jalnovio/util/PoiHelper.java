/*
 * Static converters between the map POI object and the app's point records (PoiPoint, SharePoi,
 * TFavorite). Each converter returns null for null input and builds a new target object.
 * poiPointToPoi replaces null text with empty strings. TFavoritePoiToPoi parses the string id and
 * category, falling back when parsing fails. The conversions out of POI copy fields as they are,
 * so null values pass through.
 */
package com.autonavi.jalnovio.util;

import com.autonavi.jalnovio.ds.PoiPoint;
import com.autonavi.jalnovio.ds.SharePoi;
import com.autonavi.jalnovio.ds.TFavorite;
import com.autonavi.minimap.data.POI;

public class PoiHelper {

    /**
     * Eight display labels for error types, looked up by position, so reordering the entries
     * changes what every index means.
     */
    public static final String[] ErrType = new String[] {
            "地点不存在", "地点已过时", "地点重复", "名称错误", "地址错误", "电话错误", "未知错误 ", "其他" };
    
    public static POI poiPointToPoi(PoiPoint pp){
        if(pp == null){
            return null;
        }else{
            POI p = new POI();
            p.mCityCode = pp.cityCode == null? "" : pp.cityCode;
            p._id       = pp._id;
            p.setmName(pp.name == null? "" : pp.name, true);
            p.setmAddr(pp.addr == null? "" : pp.addr, true);
            p.setmPhone(pp.phone == null? "" : pp.phone, true);
            p.setmNote(pp.desc == null? "" : pp.desc);
            p.setmIconURL("");
            // lon and lat are objects truncated to int with intValue(); unlike the text fields
            // they have no null guard, so a null coordinate throws NullPointerException.
            p.setPoint(pp.lon.intValue(),pp.lat.intValue());
            return p;
        }
    }
    

    public static PoiPoint poiToPoiPoint(POI p){
        if(p == null){
            return null;
        }else{
            PoiPoint pp = new PoiPoint();
            pp._id = p._id;
            pp.name = p.mName;
            pp.addr = p.mAddr;
            pp.phone =p.mPhone;
            pp.desc = p.mNote;
            pp.cityCode = p.mCityCode;
            // Fields are copied without null replacement, so a round trip through poiPointToPoi
            // turns a null name into an empty string.
            pp.lon = p.getX();
            pp.lat = p.getY();
            return pp;
        }
    }
    
    public static SharePoi poiToSharePoi(POI p){
        if(p == null){
            return null;
        }else{
            SharePoi spp = new SharePoi();
            spp._id = p._id;
            spp.name = p.mName;
            spp.addr = p.mAddr;
            spp.phone =p.mPhone;
            spp.desc = p.mNote;
            spp.cityCode = p.mCityCode;
            spp.lon = p.getX();
            spp.lat = p.getY();
            return spp;
        }
    }
    
    public static POI TFavoritePoiToPoi(TFavorite fp){
        if(fp == null){
            return null;
        }else{
            POI p = new POI();
            // parse the id string; unparsable ids leave the id empty
            Long id = null;
            try{
                id = Long.valueOf(fp.PoiId);
            }catch (NumberFormatException nfe){
                id = null;
            }
            p._id = id;
            p.setmName(fp.poiName, true);
            // An empty custom name leaves custom_name unchanged, but a null one is copied, because
            // "".equals(null) is false.
            if(!"".equals(fp.poiCustomName))
            p.custom_name=fp.poiCustomName;
            p.setmAddr(fp.poiAddress, true);
            p.setPoint(fp.lon,fp.lat);
            p.save = true;
            p.mFlag = fp.flag;
            p.MD5=fp.poiMD5;
            try{
                // A non-numeric category such as "abc" falls back to type 0, and so does null,
                // because parseInt(null) also throws NumberFormatException.
                p.type = Integer.parseInt(fp.category);
            }catch (NumberFormatException nfe){
                p.type = 0;
            }
            return p;
        }
    }
    
    public static TFavorite PoiToTFavoritePoi(POI poi){
        if(poi == null)
            return null;
        else{
        	TFavorite fp = new TFavorite();
            fp.poi=poi;
            fp.poiMD5=poi.MD5;
            // PoiId is read from mId, while TFavoritePoiToPoi writes its parsed id into the
            // separate _id field.
            fp.PoiId = poi.mId;
            fp.poiName = poi.mName;
            fp.poiAddress = poi.mAddr;
            fp.poiCustomName = poi.custom_name;
            fp.lon = poi.getX();
            fp.lat = poi.getY();
            // Marks the caller's POI itself as saved, matching the save flag that
            // TFavoritePoiToPoi sets.
            poi.save=true;
            fp.flag=poi.mFlag;
            // type is written as its decimal string, e.g. 5 becomes "5", which TFavoritePoiToPoi
            // parses back.
            fp.category = String.valueOf(poi.type);
            return fp;
        }
    }

}
