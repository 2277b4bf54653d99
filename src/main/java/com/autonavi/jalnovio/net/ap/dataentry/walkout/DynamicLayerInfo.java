package com.autonavi.jalnovio.net.ap.dataentry.walkout;

/**
 * 3D图层信息（JSON/Jackson绑定）；requestedLayer为本地标记：该图层数据已请求过
 */
public class DynamicLayerInfo {
    private String fid;
    private String name;
    private String picurl;
    private boolean requestedLayer;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean isRequestedLayer() {
        return requestedLayer;
    }

    public void setRequestedLayer(boolean requestedLayer) {
        this.requestedLayer = requestedLayer;
    }
}
