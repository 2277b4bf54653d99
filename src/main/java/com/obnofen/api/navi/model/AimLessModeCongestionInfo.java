package com.obnofen.api.navi.model;

/**
 * 巡航模式下的拥堵信息。
 */
public final class AimLessModeCongestionInfo {
}
