/*
 * Turns road sections with live events into markers, each with a road polyline that is shown only
 * while its marker is visible. createItem builds the marker item from the first event's first
 * picture and stores the polyline options in mPolylineBundles without adding them to the map.
 * onMarkerVisibleChanged adds the line when the marker is first shown and toggles it after that,
 * and clear removes every line and empties the list. isAllowAdd keeps one marker per road id.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Color;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.util.LatLngParseException;
import com.autonavi.jalnovio.util.LatLngParser;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RoadLiveOverlay extends LiveOverlay<RoundRoadEventBean.SectionListBean> {

    private static final int ROAD_COLOR = Color.parseColor("#fb5442");
    /**
     * Road polyline options and the polyline added to the map from them, if any.
     */
    public static class RoadBundle {
        PolylineOptions option;

        /**
         * Null until the marker first becomes visible.
         */
        Polyline roadLine;

        public RoadBundle(PolylineOptions option, Polyline roadLine) {
            this.option = option;
            this.roadLine = roadLine;
        }
    }

    public RoadLiveOverlay(Context inContext, MapView inMapView, Map inMap) {
        super(inContext, inMapView, inMap);
    }

    /**
     * Filled in createItem order and indexed by marker position in onMarkerVisibleChanged.
     */
    List<RoadBundle> mPolylineBundles = new ArrayList<RoadBundle>();

    public void onMarkerVisibleChanged(boolean inVisible, Marker inMarker, int position) {

        // A position past the end of the list is ignored.
        if (position < mPolylineBundles.size()) {
            RoadBundle bundle = mPolylineBundles.get(position);
            if (bundle != null) {
                if (inVisible) {
                    if (bundle.roadLine == null) {
                        // The polyline is added to the map once, on first show, and reused
                        // afterwards.
                        bundle.roadLine = mMap.addPolyline(bundle.option);
                    }
                    bundle.roadLine.setVisible(true);
                } else {
                    if (bundle.roadLine != null) {
                        bundle.roadLine.setVisible(false);
                    }
                }
            }
        }
    }

    public void clear() {
        super.clear();
        // Lines are removed from the map before the list is emptied; otherwise they would stay
        // drawn with no reference left to them.
        for (RoadBundle bundle : mPolylineBundles) {
            if (bundle != null && bundle.roadLine != null) {
                bundle.roadLine.remove();
            }
        }
        mPolylineBundles.clear();
    }

    /**
     * isAllowAdd
     */
    @Override
    protected boolean isAllowAdd(RoundRoadEventBean.SectionListBean inData,
            List<MarkerBundle<MarkerObject<com.autonavi.minimap.map.LiveOverlay.LiveItem, RoundRoadEventBean.SectionListBean>>> inMarkerBundles) {
        // Scans the overlay's existing marker bundles and refuses a section whose road id equals
        // one already shown; bundles with null data are skipped.
        for (MarkerBundle<MarkerObject<LiveItem, RoundRoadEventBean.SectionListBean>> bundle : mMarkerBundles) {
            RoundRoadEventBean.SectionListBean data = bundle.bundle.getData();
            if (data != null && data.getRoadId().equals(inData.getRoadId())) {
                return false;
            }
        }
        return true;
    }

    /**
     * createItem
     */
    @Override
    protected LiveItem createItem(RoundRoadEventBean.SectionListBean inData, int position) {
        LiveItem item = null;
        if (inData == null) {
            return item;
        }
        if (inData.getEventList() == null || inData.getEventList().size() <= 0) {
            return null;
        }
        // Only the first event's picture ids are used; a null or empty event list, or blank ids,
        // yields no item.
        String picIds = inData.getEventList().get(0).getPicIds();
        if (StringUtils.isBlank(picIds)) {
            return null;
        }
        // Splits on commas, e.g. "a,b" gives "a" as the thumbnail id.
        String picidArray[] = picIds.split("\\,");

        String LineString = inData.getLineString();

        String CenterPoint = inData.getCenterPoint();

        if (picidArray.length <= 0){
            return null;
        }

        if (StringUtils.isBlank(LineString) || StringUtils.isBlank(CenterPoint)) {
            return null;
        }

        try {
            // Both coordinate strings are parsed with space separators; a parse failure is caught
            // below and yields no item.
            List<LatLng> latLngs = LatLngParser.strToLatLngArray(LineString,
                    "\\ ", "\\ ");
            LatLng center = LatLngParser.strToLatLng(CenterPoint, " ");
            // An empty line yields no item and stores no bundle.
            if (latLngs.size() > 0) {

                PolylineOptions option = new PolylineOptions().visible(true)
                        .addAll(latLngs).color(ROAD_COLOR).width(12);

                RoadBundle bundle = new RoadBundle(option, null);
                mPolylineBundles.add(bundle);

                // The thumbnail URL uses the first picture id at 60 by 60.
                item = new LiveItem(position, inData.getRoadName(),
                        ImageUrlGetter.getApThumbPicUrl(picidArray[0], 60, 60, false), center, false);
            }
        } catch (LatLngParseException e) {
            // unparsable coordinates: no item
        }
        return item;
    }

}
