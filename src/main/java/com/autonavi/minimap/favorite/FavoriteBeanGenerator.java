/*
 * Converts between a map POI and a stored FavoriteBean. The favorite's md5key comes from the POI's
 * id and name, and the reverse conversion copies the id, address, name and point back into a new
 * POI.
 */
package com.autonavi.minimap.favorite;

import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.MD5Tool;
import com.zenvivio.utils.StringUtils;

public class FavoriteBeanGenerator {
    public static FavoriteBean generateFavoriteBeanFromPOI(POI poi) throws RuntimeException {
        if (poi == null) {
            throw new RuntimeException("poi is a null object");
        } else {
            String md5key;
            // When the POI has no id, its item key id serves as md5key. Otherwise the key is the
            // MD5 of id followed by name, so two POIs with the same id and name share one favorite
            // key.
            if (StringUtils.isEmpty(poi.mId)) {
                md5key = poi.getItemKeyId();
            } else {
                md5key = MD5Tool.toMD5(poi.mId + poi.mName, false);
            }
            return new FavoriteBean(null, md5key, poi.mId, poi.mName, poi.mAddr, poi.getPoint().x, poi.getPoint().y, "", 0L, 0L);
        }
    }

    public static POI generatePOIFromFavoriteBean(FavoriteBean favoriteBean) throws RuntimeException {
        if (favoriteBean == null) {
            throw new RuntimeException("FavoriteBean is a null object");
        } else {
            POI poi = new POI();
            poi.setmId(favoriteBean.getOid());
            poi.setmAddr(favoriteBean.getAddress(), true);
            poi.setmName(favoriteBean.getOname(), true);
            poi.setPoint(favoriteBean.getLongitude(), favoriteBean.getLatitude());
            extractExtraInPoi(poi, favoriteBean.getExtra());
            return poi;
        }
    }

    private static void extractExtraInPoi(POI poi, String extraStr) {
    }
}
