/*
 * Copies point-of-interest data in both directions between the map's POI type and the WebPOI type,
 * one field at a time. Each allocating method creates an empty target and hands it to the matching
 * in-place overload. The array methods run that single-object copy once per index. Only
 * poiToWebPOI derives new values: it computes longitude and latitude from the POI's point, which
 * the reverse copy does not read back.
 */
package com.autonavi.minimap.data.util;

import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

public class POI2WebPOIParserHelper {

    /**
     * Builds a new POI and fills it through the in-place overload, so both forms copy the same
     * fields.
     */
    public static POI webPOItoPOI(WebPOI webPOI) {
        POI poi = new POI();
        webPOItoPOI(webPOI, poi);
        return poi;
    }

    /**
     * Overwrites the listed fields of an existing POI; both arguments must be non-null, and any
     * POI field not listed here keeps its old value.
     */
    public static void webPOItoPOI(WebPOI webPOI, POI poi) {
        poi.setmName(webPOI.getName(), true);
        poi.setmAddr(webPOI.getAddress(), true);
        poi.setmPoint(webPOI.getPoint());
        poi.mnewtype = webPOI.getNewType();
        poi.setVedioURL(webPOI.getVedioURL());
        poi.setmIconURL(webPOI.getIconUrl());
        poi.setmCityName(webPOI.getCityName());
        poi.setmCityCode(webPOI.getCityCode());
        poi.mCouponflg = webPOI.getCouponFlg();
        poi.mId = webPOI.getPGUID();
        poi.setHasRuntimePark(webPOI.hasRuntimePark());
        poi.setRuntimeParkID(webPOI.getRuntimeParkID());
        poi.setRuntimeParkLeftCount(webPOI
                .getRuntimeParkLeftCount());
        poi.setRuntimeParkTotal(webPOI.getRuntimeParkTotal());
        poi.setRuntimeParkPartnerName(webPOI
                .getRuntimeParkPartnerName());
        poi.setRuntimeParkPriceUnit(webPOI
                .getRuntimeParkPriceUnit());
        poi.setRuntimeParkPrice(webPOI.getRuntimeParkPrice());
        poi.setViewPot(webPOI.getViewsPot());
        poi.setRoadVideo(webPOI.getRoadVideo());
        poi.setUserPunction(webPOI.getUserPunction());
    }

    /**
     * Mirror of webPOItoPOI: a new WebPOI filled by the in-place overload below.
     */
    public static WebPOI poiToWebPOI(POI poi) {
        WebPOI webPOI = new WebPOI();
        poiToWebPOI(poi, webPOI);
        return webPOI;
    }

    public static void poiToWebPOI(POI poi, WebPOI webPOI) {
        webPOI.setName(poi.getmName());
        webPOI.setAddress(poi.getmAddr());
        // The POI's point must be non-null, since its x and y are read here and again below; they
        // are passed with 20 as the third argument.
        CDPoint latLong = NaviUtilTools.pixelsToLatLong(poi
                .getmPoint().x, poi.getmPoint().y,20);
        // The converted point's x becomes longitude and its y latitude.
        webPOI.setLon(latLong.x);
        webPOI.setLat(latLong.y);
        // A new GeoPoint built from the same x and y, so the WebPOI does not hold the POI's own
        // point object.
        webPOI.setPoint(new GeoPoint(poi.getmPoint().x, poi
                .getmPoint().y));
        webPOI.setNewType(poi.mnewtype);
        webPOI.setVedioURL(poi.getVedioUrl());
        webPOI.setIconUrl(poi.mIconURL);
        webPOI.setCityName(poi.getmCityName());
        webPOI.setCityCode(poi.getmCityCode());
        webPOI.setCouponFlg(poi.mCouponflg);
        webPOI.setPGUID(poi.mId);
        webPOI.setHasRuntimePark(poi.hasRuntimePark());
        webPOI.setRuntimeParkID(poi.getRuntimeParkID());
        webPOI.setRuntimeParkLeftCount(poi
                .getRuntimeParkLeftCount());
        webPOI.setRuntimeParkTotal(poi.getRuntimeParkTotal());
        webPOI.setRuntimeParkPartnerName(poi
                .getRuntimeParkPartnerName());
        webPOI.setRuntimeParkPriceUnit(poi
                .getRuntimeParkPriceUnit());
        webPOI.setRuntimeParkPrice(poi.getRuntimeParkPrice());
        webPOI.setViewsPot(poi.getViewPot());
        webPOI.setRoadVideo(poi.getRoadVideo());
        webPOI.setUserPunction(poi.getUserPunction());
    }

    /**
     * The result has the input's length, so an empty input gives an empty array; a null input
     * element fails on its first getter call.
     */
    public static POI[] webPoiArrToPoiArr(WebPOI[] webPOIs) {
        POI[] pois = new POI[webPOIs.length];
        int count = webPOIs.length;
        for (int i = 0;; i += 1) {
            if (i >= count) {
                return pois;
            }
            pois[i] = new POI();
            webPOItoPOI(webPOIs[i], pois[i]);
        }
    }

    public static WebPOI[] poiArrToWebPoiArr(POI[] pois) {
        WebPOI[] webPOIs = new WebPOI[pois.length];
        int count = pois.length;
        for (int i = 0;; i += 1) {
            if (i >= count) {
                return webPOIs;
            }
            webPOIs[i] = new WebPOI();
            poiToWebPOI(pois[i], webPOIs[i]);
        }
    }

    /**
     * The source length sets the count, so the target must be at least as long and hold non-null
     * objects; extra target slots are left untouched.
     */
    public static void webPoiArrToPoiArr(WebPOI[] webPOIs,
            POI[] pois) {
        int count = webPOIs.length;
        int i = 0;
        while (true) {
            if (i >= count) {
                return;
            }
            webPOItoPOI(webPOIs[i], pois[i]);
            i += 1;
        }
    }

    /**
     * Same contract as the overload above, with POI as the source.
     */
    public static void poiArrToWebPoiArr(POI[] pois,
            WebPOI[] webPOIs) {
        int count = pois.length;
        int i = 0;
        while (true) {
            if (i >= count) {
                return;
            }
            poiToWebPOI(pois[i], webPOIs[i]);
            i += 1;
        }
    }
}
