package com.autonavi.cmccmap.net.ap.dataentry.route_plan;

public class RouteLineSearchLines {
}
