package com.autonavi.jalnovio.ui.bean;

import java.io.Serializable;

/**
 * 热门景区下属的景点管理信息，随 HotScenicBean 一起序列化
 */
public class SimpleHotScenicBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
