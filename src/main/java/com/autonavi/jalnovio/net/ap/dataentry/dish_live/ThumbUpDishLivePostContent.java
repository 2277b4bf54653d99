/*
 * Carries one food share id for a thumbs-up request, set by the constructor and read or replaced
 * through its accessors.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class ThumbUpDishLivePostContent {
    private String foodShareId = "";

    public ThumbUpDishLivePostContent(String foodShareId) {
        this.foodShareId = foodShareId;
    }

    public String getFoodShareId() {
        return foodShareId;
    }

    public void setFoodShareId(String foodShareId) {
        this.foodShareId = foodShareId;
    }
}
