/*
 * Provides the food-list rules for LiveOverlay: which entries may become markers and how each
 * entry becomes a LiveItem. Entries are deduplicated by POI id. An entry yields an item only if it
 * has at least one picture id and a location that parses.
 */
package com.autonavi.minimap.map;

import android.content.Context;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.util.LatLngParseException;
import com.autonavi.jalnovio.util.LatLngParser;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.List;

public class DishLiveOverlay extends LiveOverlay<GetMapDishLiveResultBean.FoodListBean> {

    public DishLiveOverlay(Context context, MapView mapView, Map aMap) {
        super(context, mapView, aMap);
    }

    @Override
    protected boolean isAllowAdd(GetMapDishLiveResultBean.FoodListBean bundle, List<MarkerBundle<MarkerObject<LiveItem, GetMapDishLiveResultBean.FoodListBean>>> list) {
        // Rejects the bundle if any listed marker's data has the same POI id; entries with null
        // data are skipped.
        for (MarkerBundle<MarkerObject<LiveItem, GetMapDishLiveResultBean.FoodListBean>> markerObjectMarkerBundle : list) {
            GetMapDishLiveResultBean.FoodListBean data = markerObjectMarkerBundle.bundle.getData();
            if (data != null) {
                if (data.getPoiId().equals(bundle.getPoiId())) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected LiveItem createItem(GetMapDishLiveResultBean.FoodListBean bundle, int type) {
        String pictures = bundle.getPicId();
        // Picture ids are comma-separated and only the first is used, as a 100 by 100 thumbnail
        // URL. A string made only of commas splits into an empty array and yields no item.
        if (!StringUtils.isBlank(pictures)) {
            String[] allPictures = pictures.split("\\,");
            if (allPictures.length > 0) {
                LiveItem liveItem = null;
                try {
                    // poiLngLat is parsed with a comma separator; a parse failure returns null
                    // instead of propagating.
                    LatLng latLng = LatLngParser.strToLatLng(bundle.getPoiLngLat(), "\\,");
                    liveItem = new LiveItem(type, bundle.getPoiName(), ImageUrlGetter.getApThumbPicUrl(allPictures[0], 100, 100, true), latLng, false);
                } catch (LatLngParseException e) {
                    return null;
                }

                return liveItem;
            }
        }

        return null;
    }

    @Override
    public void onMarkerVisibleChanged(boolean isVisible, Marker marker, int position) {
    }
}
