package com.autonavi.cmccmap.net.ap.dataentry.road_live;

import java.util.List;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.SingleRoadLiveResultBean;

/**
 * 用户自己的路况分享
 */
public class RoadLiveShareResultBean {
    private List<SingleRoadLiveResultBean.EventListBean> eventList;

    public List<SingleRoadLiveResultBean.EventListBean> getEventList() {
        return eventList;
    }

    public void setEventList(List<SingleRoadLiveResultBean.EventListBean> eventList) {
        this.eventList = eventList;
    }
}
