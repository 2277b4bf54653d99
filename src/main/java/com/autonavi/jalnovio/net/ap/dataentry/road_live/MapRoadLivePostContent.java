/*
 * Carries a request body holding one public coordinate string, passed to the constructor.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class MapRoadLivePostContent {
    public String recLnglat = null;

    public MapRoadLivePostContent(String recLnglat) {
        this.recLnglat = recLnglat;
    }

}
