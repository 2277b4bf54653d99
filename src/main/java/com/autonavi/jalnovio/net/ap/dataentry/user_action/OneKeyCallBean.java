package com.autonavi.jalnovio.net.ap.dataentry.user_action;

/**
 * 一键呼叫目的地，坐标单位为1/3600000度
 */
public class OneKeyCallBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private long endPointLon;
        private long endPointLat;

        public long getEndPointLon() {
            return endPointLon;
        }

        public void setEndPointLon(long endPointLon) {
            this.endPointLon = endPointLon;
        }

        public long getEndPointLat() {
            return endPointLat;
        }

        public void setEndPointLat(long endPointLat) {
            this.endPointLat = endPointLat;
        }
    }
}
