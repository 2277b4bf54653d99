package com.autonavi.jalnovio.net.ap.dataentry.road_live;

import java.util.List;

/**
 * 用户订阅的道路
 */
public class RoadLiveSubscribeResultBean {
    private List<RoadlistBean> roadlist;

    public List<RoadlistBean> getRoadlist() {
        return roadlist;
    }

    public void setRoadlist(List<RoadlistBean> roadlist) {
        this.roadlist = roadlist;
    }

    public static class RoadlistBean {
        private String roadid;
        private String roadname;

        public String getRoadid() {
            return roadid;
        }

        public void setRoadid(String roadid) {
            this.roadid = roadid;
        }

        public String getRoadname() {
            return roadname;
        }

        public void setRoadname(String roadname) {
            this.roadname = roadname;
        }
    }
}
