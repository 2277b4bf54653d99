package com.autonavi.minimap.module;

public class ReverseGeocodeModule {
}
