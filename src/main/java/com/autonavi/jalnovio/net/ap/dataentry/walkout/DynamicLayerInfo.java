package com.autonavi.jalnovio.net.ap.dataentry.walkout;

public class DynamicLayerInfo {
}
