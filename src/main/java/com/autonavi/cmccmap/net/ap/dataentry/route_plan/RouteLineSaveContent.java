package com.autonavi.cmccmap.net.ap.dataentry.route_plan;

import com.autonavi.dataset.dao.routeline.RouteLineSaveBean;

/**
 * 服务端保存的一条路线
 */
public class RouteLineSaveContent {
    private String lineId;
    private String userId;
    private String name;
    private String content;
    private long modifytime;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    /**
     * 转为本地数据库的路线
     */
    public RouteLineSaveBean getRouteLineSaveBean() {
        return new RouteLineSaveBean(null, lineId, userId, name, content, modifytime);
    }
}
