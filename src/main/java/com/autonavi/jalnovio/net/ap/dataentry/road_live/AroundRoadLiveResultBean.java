/*
 * Models the response for nearby road live data. It holds a list of roads, each road has a name
 * and a list of sections, and each section has a link type, name, road id and line string. The
 * nested classes are static, so they can be created without an outer instance. All leaf values are
 * strings.
 */
package com.autonavi.jalnovio.net.ap.dataentry.road_live;

import java.util.List;

public class AroundRoadLiveResultBean {

    /**
     * Null until setRoadList is called, so callers must handle both null and an empty list.
     */
    private List<RoadListBean> roadList;

    public List<RoadListBean> getRoadList() {
        return roadList;
    }

    public void setRoadList(List<RoadListBean> roadList) {
        this.roadList = roadList;
    }

    public static class RoadListBean {
        /**
         * roadName : 杭州州市路
         * sectionList : [{"linktype":"0","sectionName":"杭州市站前西路-杭州市发祥路","roadid":"17588"},{"linktype":"1","sectionName":"杭州市发祥路-杭州市延安路","roadid":"17589"}]
         */

        private String roadName;
        /**
         * Each entry is one stretch of the road; in the sample note above, two sections carry
         * consecutive road ids 17588 and 17589.
         */
        private List<SectionListBean> sectionList;

        public String getRoadName() {
            return roadName;
        }

        public void setRoadName(String roadName) {
            this.roadName = roadName;
        }

        public List<SectionListBean> getSectionList() {
            return sectionList;
        }

        public void setSectionList(List<SectionListBean> sectionList) {
            this.sectionList = sectionList;
        }

        public static class SectionListBean {
            /**
             * linktype : 0
             * sectionName : 杭州市站前西路-杭州市发祥路
             * roadid : 17588
             */

            private String linktype;
            private String sectionName;
            private String roadid;
            /**
             * Absent from the sample note above; like the other section fields, it stays null
             * unless set.
             */
            private String lineString;

            public String getLinktype() {
                return linktype;
            }

            public void setLinktype(String linktype) {
                this.linktype = linktype;
            }

            public String getSectionName() {
                return sectionName;
            }

            public void setSectionName(String sectionName) {
                this.sectionName = sectionName;
            }

            public String getRoadid() {
                return roadid;
            }

            public void setRoadid(String roadid) {
                this.roadid = roadid;
            }

            public String getLineString() {
                return lineString;
            }

            public void setLineString(String lineString) {
                this.lineString = lineString;
            }
        }
    }
}
