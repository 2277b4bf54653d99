package com.autonavi.jalnovio.net.ap.dataentry.road_live;

/**
 * 单条道路的路况直播：道路与路段名，加上该道路的直播事件（与EventByRoadIdBean同一结构）
 */
public class SingleRoadLiveResultBean extends EventByRoadIdBean {
    private String roadName;
    private String sectionName;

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
