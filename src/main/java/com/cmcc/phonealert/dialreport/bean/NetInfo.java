package com.cmcc.phonealert.dialreport.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集到的网络信息：网络类型、周边 wifi 和基站
 */
public class NetInfo {
    private String operator;
    private List<wifiInfos> wifiInfos = new ArrayList<>();
    private List<CellItem> cellItems = new ArrayList<>();

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void addWifiInfo(wifiInfos info) {
        wifiInfos.add(info);
    }

    /** 无效的基站（null）不加入 */
    public void addCellItem(CellItem item) {
        if (item != null) {
            cellItems.add(item);
        }
    }

    public List<CellItem> getCellItems() {
        return cellItems;
    }

    public static class wifiInfos {
        private String mac;
        private String signal;
        private String connectType;

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setSignal(String signal) {
            this.signal = signal;
        }

        /** 1 已连接，2 扫描到 */
        public void setConnectType(String connectType) {
            this.connectType = connectType;
        }
    }

    /** 基站信息；timestamp 字段存放基站 id（cid） */
    public static class CellItem {
        private String cellId;
        private int type;
        private int timestamp;
        private int lac;
        private int mcc;
        private int mnc;
        private int signal;

        public void setCellId(String cellId) {
            this.cellId = cellId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public int getLac() {
            return lac;
        }

        public void setLac(int lac) {
            this.lac = lac;
        }

        public void setMcc(int mcc) {
            this.mcc = mcc;
        }

        public void setMnc(int mnc) {
            this.mnc = mnc;
        }

        public void setSignal(int signal) {
            this.signal = signal;
        }
    }
}
