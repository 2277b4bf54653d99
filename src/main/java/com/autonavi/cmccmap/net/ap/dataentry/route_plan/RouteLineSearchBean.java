package com.autonavi.cmccmap.net.ap.dataentry.route_plan;

/**
 * 分页查询收藏的路线
 */
public class RouteLineSearchBean {
    private String pageno;
    private String pagenum;

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }
}
