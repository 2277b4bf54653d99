package com.obnofen.api.navi.model;

/**
 * 前方的交通设施。
 */
public final class MapNaviTrafficFacilityInfo {
}
