package com.autonavi.minimap;

public class StreetViewRecommendAdapter {
}
