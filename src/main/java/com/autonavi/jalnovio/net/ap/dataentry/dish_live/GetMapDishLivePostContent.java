/*
 * Carries one geoobj string for a map food-list request; the constructor sets it and the accessors
 * read or replace it.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class GetMapDishLivePostContent {
    String geoobj = "";

    public GetMapDishLivePostContent(String geoobj) {
        super();
        this.geoobj = geoobj;
    }

    public String getGeoobj() {
        return geoobj;
    }

    public void setGeoobj(String geoobj) {
        this.geoobj = geoobj;
    }
}
