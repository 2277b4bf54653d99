package com.jalnovio.navi.model;

/**
 * 路线的终点节点。
 */
public final class RouteNode {
    public GemoPoint location;
}
