package com.autonavi.cmccmap.net.ap.dataentry.relation_care;

/**
 * 亲情关怀推送的附加数据
 */
public class PushBean {
    private String type;
    private Params params;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public static class Params {
        private Response response;

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }

    public static class Response {
        private String relationId;
        private String warnId;
        private String nickname;
        private String child;
        private String pri_stats;

        public String getRelationId() {
            return relationId;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public String getWarnId() {
            return warnId;
        }

        public void setWarnId(String warnId) {
            this.warnId = warnId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getChild() {
            return child;
        }

        public void setChild(String child) {
            this.child = child;
        }

        public String getPri_stats() {
            return pri_stats;
        }

        public void setPri_stats(String pri_stats) {
            this.pri_stats = pri_stats;
        }
    }
}
