package com.autonavi.tbt;

/**
 * 导航结束时的统计信息（旧接口 onArriveDestination 的参数）。
 */
public final class NaviStaticInfo {
}
