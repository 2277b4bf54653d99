package com.obnofen.api.navi.model;

/**
 * 巡航模式的统计信息。
 */
public final class AimLessModeStat {
}
