package com.jalnovio.navi.model;

/**
 * 引导点途经的城市，NaviGuideInfo.passedCities 的元素。
 */
public final class NaviCityInfo {
}
