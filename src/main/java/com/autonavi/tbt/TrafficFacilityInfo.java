package com.autonavi.tbt;

/**
 * 前方的交通设施（旧接口 OnUpdateTrafficFacility 的参数）。
 */
public final class TrafficFacilityInfo {
}
