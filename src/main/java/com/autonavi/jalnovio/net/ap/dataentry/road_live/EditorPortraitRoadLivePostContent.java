/*
 * Carries the request body for changing a user's portrait; the image is stored in picstr behind
 * getImage and setImage.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class EditorPortraitRoadLivePostContent {

    // base64 string
    public EditorPortraitRoadLivePostContent(String image) {
        this.picstr = image;
    }

    public String getImage() {
        return picstr;
    }

    public void setImage(String picstr) {
        this.picstr = picstr;
    }

    private String picstr;
}
