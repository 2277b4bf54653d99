package com.obnofen.api.navi.enums;

/**
 * 导航播报模式：简洁或详细。
 */
public enum BroadcastMode {
    CONCISE,
    DETAIL
}
