package com.autonavi.jalnovio.net.ap.dataentry.road_live;

import java.util.List;

/**
 * 周边道路的路况事件
 */
public class RoundRoadEventBean {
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
        private String lineString;
        private String centerPoint;
        private List<EventListBean> eventList;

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

        public String getLineString() {
            return lineString;
        }

        public void setLineString(String lineString) {
            this.lineString = lineString;
        }

        public String getCenterPoint() {
            return centerPoint;
        }

        public void setCenterPoint(String centerPoint) {
            this.centerPoint = centerPoint;
        }

        public List<EventListBean> getEventList() {
            return eventList;
        }

        public void setEventList(List<EventListBean> eventList) {
            this.eventList = eventList;
        }

        public static class EventListBean {
            private String eventId;
            private String picIds;

            public String getEventId() {
                return eventId;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }

            public String getPicIds() {
                return picIds;
            }

            public void setPicIds(String picIds) {
                this.picIds = picIds;
            }
        }
    }
}
