/*
 * Holds the picIds string of a picture-by-POI result, null until the setter runs.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class GetPictureByPoiIdDishLiveResultBean {
    private String picIds;

    public String getPicIds() {
        return picIds;
    }

    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }
}
