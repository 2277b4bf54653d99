package com.obnofen.api.navi.model;

/**
 * 导航信息（旧接口 onNaviInfoUpdated 的参数）。
 */
public final class MapNaviInfo {
}
