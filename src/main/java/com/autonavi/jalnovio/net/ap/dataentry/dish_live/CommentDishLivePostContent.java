/*
 * Holds the three values of a food share comment: the share id, the comment text and a refer id,
 * all set together by the constructor and read or replaced through getters and setters.
 */
package com.autonavi.jalnovio.net.ap.dataentry.dish_live;

public class CommentDishLivePostContent {
    private String foodShareId;
    private String comment;
    private String referId;
    /**
     * No argument is checked, so null values are stored as given.
     */
    public CommentDishLivePostContent(String foodShareId, String comment, String referId) {
        this.foodShareId = foodShareId;
        this.comment = comment;
        this.referId = referId;
    }

    public String getFoodShareId() {
        return foodShareId;
    }

    public void setFoodShareId(String foodShareId) {
        this.foodShareId = foodShareId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getReferId() {
        return referId;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }
}
