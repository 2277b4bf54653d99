package com.obnofen.api.navi.model;

/**
 * 导航结束时的统计信息。
 */
public final class MapNaviStaticInfo {
}
