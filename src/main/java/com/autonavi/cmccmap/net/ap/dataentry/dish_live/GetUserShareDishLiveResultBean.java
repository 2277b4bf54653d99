package com.autonavi.cmccmap.net.ap.dataentry.dish_live;

import java.util.List;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;

/**
 * 用户自己的美食分享
 */
public class GetUserShareDishLiveResultBean {
    private List<GetShareListDishLiveResultBean.ShareListBean> shareList;

    public List<GetShareListDishLiveResultBean.ShareListBean> getShareList() {
        return shareList;
    }

    public void setShareList(List<GetShareListDishLiveResultBean.ShareListBean> shareList) {
        this.shareList = shareList;
    }
}
