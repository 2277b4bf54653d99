package com.autonavi.cmccmap.net.ap.dataentry.road_live;

import java.util.List;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoundRoadEventBean;

/**
 * 最新的路况事件
 */
public class NewestRoadLiveResultBean {
    private List<RoundRoadEventBean.SectionListBean> sectionList;

    public List<RoundRoadEventBean.SectionListBean> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<RoundRoadEventBean.SectionListBean> sectionList) {
        this.sectionList = sectionList;
    }
}
