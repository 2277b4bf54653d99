package com.autonavi.minimap.data.util;

import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * Copies a fixed set of fields between POI and WebPOI, singly or for whole arrays. Only the fields
 * listed in each method survive a conversion. Every other field keeps whatever value the target
 * already held.
 */
public class POI2WebPOIParserHelper {

    public static POI webPOItoPOI(WebPOI paramWebPOI) {
        POI localPOI = new POI();
        webPOItoPOI(paramWebPOI, localPOI);
        return localPOI;
    }

    /**
     * Writes into an existing POI, so fields not set here keep the target's earlier values. Name
     * and address are set with the flag true.
     */
    public static void webPOItoPOI(WebPOI paramWebPOI, POI paramPOI) {
        paramPOI.setmName(paramWebPOI.getName(), true);
        paramPOI.setmAddr(paramWebPOI.getAddress(), true);
        paramPOI.setmPoint(paramWebPOI.getPoint());
        paramPOI.mnewtype = paramWebPOI.getNewType();
        paramPOI.setVedioURL(paramWebPOI.getVedioURL());
        paramPOI.setmIconURL(paramWebPOI.getIconUrl());
        paramPOI.setmCityName(paramWebPOI.getCityName());
        paramPOI.setmCityCode(paramWebPOI.getCityCode());
        paramPOI.mCouponflg = paramWebPOI.getCouponFlg();
        paramPOI.mId = paramWebPOI.getPGUID();
        paramPOI.setHasRuntimePark(paramWebPOI.hasRuntimePark());
        paramPOI.setRuntimeParkID(paramWebPOI.getRuntimeParkID());
        paramPOI.setRuntimeParkLeftCount(paramWebPOI
                .getRuntimeParkLeftCount());
        paramPOI.setRuntimeParkTotal(paramWebPOI.getRuntimeParkTotal());
        paramPOI.setRuntimeParkPartnerName(paramWebPOI
                .getRuntimeParkPartnerName());
        paramPOI.setRuntimeParkPriceUnit(paramWebPOI
                .getRuntimeParkPriceUnit());
        paramPOI.setRuntimeParkPrice(paramWebPOI.getRuntimeParkPrice());
        paramPOI.setViewPot(paramWebPOI.getViewsPot());
        paramPOI.setRoadVideo(paramWebPOI.getRoadVideo());
        paramPOI.setUserPunction(paramWebPOI.getUserPunction());
    }

    public static WebPOI poiToWebPOI(POI paramPOI) {
        WebPOI localWebPOI = new WebPOI();
        poiToWebPOI(paramPOI, localWebPOI);
        return localWebPOI;
    }

    public static void poiToWebPOI(POI paramPOI, WebPOI paramWebPOI) {
        paramWebPOI.setName(paramPOI.getmName());
        paramWebPOI.setAddress(paramPOI.getmAddr());
        // Lon and lat are derived from the pixel point using 20 as the third argument. This
        // matches the 20 that parseAmapPoiToCmccPOI passes to latLongToPixels. x becomes longitude
        // and y becomes latitude.
        CDPoint localCDPoint = NaviUtilTools.pixelsToLatLong(paramPOI
                .getmPoint().x, paramPOI.getmPoint().y,20);
        paramWebPOI.setLon(localCDPoint.x);
        paramWebPOI.setLat(localCDPoint.y);
        // A new GeoPoint is built, so later changes to the POI's point do not reach this WebPOI.
        paramWebPOI.setPoint(new GeoPoint(paramPOI.getmPoint().x, paramPOI
                .getmPoint().y));
        paramWebPOI.setNewType(paramPOI.mnewtype);
        paramWebPOI.setVedioURL(paramPOI.getVedioUrl());
        paramWebPOI.setIconUrl(paramPOI.mIconURL);
        paramWebPOI.setCityName(paramPOI.getmCityName());
        paramWebPOI.setCityCode(paramPOI.getmCityCode());
        paramWebPOI.setCouponFlg(paramPOI.mCouponflg);
        paramWebPOI.setPGUID(paramPOI.mId);
        paramWebPOI.setHasRuntimePark(paramPOI.hasRuntimePark());
        paramWebPOI.setRuntimeParkID(paramPOI.getRuntimeParkID());
        paramWebPOI.setRuntimeParkLeftCount(paramPOI
                .getRuntimeParkLeftCount());
        paramWebPOI.setRuntimeParkTotal(paramPOI.getRuntimeParkTotal());
        paramWebPOI.setRuntimeParkPartnerName(paramPOI
                .getRuntimeParkPartnerName());
        paramWebPOI.setRuntimeParkPriceUnit(paramPOI
                .getRuntimeParkPriceUnit());
        paramWebPOI.setRuntimeParkPrice(paramPOI.getRuntimeParkPrice());
        paramWebPOI.setViewsPot(paramPOI.getViewPot());
        paramWebPOI.setRoadVideo(paramPOI.getRoadVideo());
        paramWebPOI.setUserPunction(paramPOI.getUserPunction());
    }

    /**
     * The result has the same length as the input, and an empty array gives an empty array. A null
     * element makes webPOItoPOI throw on its first getter.
     */
    public static POI[] webPoiArrToPoiArr(WebPOI[] paramArrayOfWebPOI) {
        POI[] arrayOfPOI = new POI[paramArrayOfWebPOI.length];
        int j = paramArrayOfWebPOI.length;
        for (int i = 0;; i += 1) {
            if (i >= j) {
                return arrayOfPOI;
            }
            arrayOfPOI[i] = new POI();
            webPOItoPOI(paramArrayOfWebPOI[i], arrayOfPOI[i]);
        }
    }

    /**
     * Each element gets its own new WebPOI. A null element makes poiToWebPOI throw.
     */
    public static WebPOI[] poiArrToWebPoiArr(POI[] paramArrayOfPOI) {
        WebPOI[] arrayOfWebPOI = new WebPOI[paramArrayOfPOI.length];
        int j = paramArrayOfPOI.length;
        for (int i = 0;; i += 1) {
            if (i >= j) {
                return arrayOfWebPOI;
            }
            arrayOfWebPOI[i] = new WebPOI();
            poiToWebPOI(paramArrayOfPOI[i], arrayOfWebPOI[i]);
        }
    }

    /**
     * Fills an existing array in place. The target must be at least as long as the source and must
     * have no null at the indexes used. Any extra target elements are left untouched.
     */
    public static void webPoiArrToPoiArr(WebPOI[] paramArrayOfWebPOI,
            POI[] paramArrayOfPOI) {
        int j = paramArrayOfWebPOI.length;
        int i = 0;
        while (true) {
            if (i >= j) {
                return;
            }
            webPOItoPOI(paramArrayOfWebPOI[i], paramArrayOfPOI[i]);
            i += 1;
        }
    }

    /**
     * Same rules as the WebPOI-to-POI variant. The target must be at least as long as the source,
     * with no nulls in the range used.
     */
    public static void poiArrToWebPoiArr(POI[] paramArrayOfPOI,
            WebPOI[] paramArrayOfWebPOI) {
        int j = paramArrayOfPOI.length;
        int i = 0;
        while (true) {
            if (i >= j) {
                return;
            }
            poiToWebPOI(paramArrayOfPOI[i], paramArrayOfWebPOI[i]);
            i += 1;
        }
    }
}
