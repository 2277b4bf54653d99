package com.autonavi.minimap.module;

public class PoiDetailModule {
}
