/*
 * Carries only a poiId for a share-list request, with no accessors.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class GetShareListDishLivePostContent {
    String poiId = "";
    public GetShareListDishLivePostContent(String poiId) {
        this.poiId = poiId;
    }


}
