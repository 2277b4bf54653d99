package com.autonavi.minimap.save.helper;

public class RouteItem {
}
