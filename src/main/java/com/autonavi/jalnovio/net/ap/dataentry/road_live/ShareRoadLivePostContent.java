/*
 * Carries the request body for sharing a road live report. It holds the road id, a description,
 * picture data, an area code, a line string, and the road and section names. All are strings, set
 * together by the single constructor and changeable one by one through setters.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

public class ShareRoadLivePostContent {

    /**
     * roadid, lineString, roadName and sectionName match field names in AroundRoadLiveResultBean's
     * road and section entries, so a chosen section's values can be copied across field by field.
     */
    private String roadid;

    private String desc;

    private String picStrs;

    private String adcode;

    private String lineString;

    private String roadName;

    private String sectionName;

    /**
     * All seven arguments are strings in a fixed order, so swapping two, such as roadName and
     * sectionName, still compiles and stores the values in the wrong fields.
     */
    public ShareRoadLivePostContent(String roadid, String desc, String picStrs, String adcode,
                                    String lineString, String roadName,
                                    String sectionName) {
        this.roadid = roadid;
        this.desc = desc;
        this.picStrs = picStrs;
        this.adcode = adcode;
        this.lineString = lineString;
        this.roadName = roadName;
        this.sectionName = sectionName;
    }

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPicStrs() {
        return picStrs;
    }

    public void setPicStrs(String picStrs) {
        this.picStrs = picStrs;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getLineString() {
        return lineString;
    }

    public void setLineString(String lineString) {
        this.lineString = lineString;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
