package com.autonavi.cmccmap.net.ap.dataentry.route_plan;

/**
 * 收藏路线查询请求
 */
public class RouteLineSearchLines {
    private RouteLineSearchBean naviline;

    public RouteLineSearchBean getNaviline() {
        return naviline;
    }

    public void setNaviline(RouteLineSearchBean naviline) {
        this.naviline = naviline;
    }
}
