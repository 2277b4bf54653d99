package com.autonavi.jalnovio.net.ap.dataentry.road_live;

import java.util.List;

/**
 * 地图范围内有路况直播的路段
 */
public class MapRoadLiveResultBean {
    private List<SectionListBean> sectionList;

    public List<SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }

    public static class SectionListBean {
        private String roadId;
        private String roadName;
        private String sectionName;
        private String froadName;
        private String troadName;

        public String getRoadId() {
            return roadId;
        }

        public void setRoadId(String roadId) {
            this.roadId = roadId;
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

        public String getFroadName() {
            return froadName;
        }

        public void setFroadName(String froadName) {
            this.froadName = froadName;
        }

        public String getTroadName() {
            return troadName;
        }

        public void setTroadName(String troadName) {
            this.troadName = troadName;
        }
    }
}
