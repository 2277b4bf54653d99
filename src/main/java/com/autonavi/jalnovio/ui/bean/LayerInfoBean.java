package com.autonavi.jalnovio.ui.bean;

import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;

/**
 * 图层菜单中的一个图层：名称、图层 id（1 卫星、2 路况、4 收藏、6 标准），动态图层另带服务端信息。
 */
public class LayerInfoBean {

    public enum LAYER_TYPE {
        common_layer
    }

    private String name;
    private int layerID;
    private LAYER_TYPE layoutType;
    private DynamicLayerInfo dynamicLayerInfo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayerID() {
        return layerID;
    }

    public void setLayerID(int layerID) {
        this.layerID = layerID;
    }

    public void setLayoutType(LAYER_TYPE layoutType) {
        this.layoutType = layoutType;
    }

    public DynamicLayerInfo getDynamicLayerInfo() {
        return dynamicLayerInfo;
    }

    public void setDynamicLayerInfo(DynamicLayerInfo dynamicLayerInfo) {
        this.dynamicLayerInfo = dynamicLayerInfo;
    }
}
