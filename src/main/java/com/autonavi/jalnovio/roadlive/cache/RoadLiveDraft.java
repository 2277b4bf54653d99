/*
 * Wraps RoadLiveDraftDataService in draft-level operations for saving shared road reports: add a
 * draft, find drafts in state 1 (all of them or one road's), change a draft's state, and delete
 * one. Each call opens a fresh data service through newInstance. The state value 1 that addDraft
 * writes is the same value both query methods filter on.
 */
package com.autonavi.jalnovio.roadlive.cache;

import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBeanDao;

import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * 路况分享草稿
 */
public class RoadLiveDraft {
    /**
     * Created eagerly; it holds no state, and each method fetches its own data service.
     */
    private static RoadLiveDraft _self = new RoadLiveDraft();

    public static RoadLiveDraft getInstance() {
        return _self;
    }

    //添加草稿
    public long addDraft(String roadId, String text, String customTag, String picture, String lng, String lat, String address) {
        // The first two constructor arguments are null, and the state is 1, so the new draft shows
        // up in getWattingSendDraft; the insert override stamps the current time.
        RoadLiveDraftBean roadLiveDraftBean = new RoadLiveDraftBean(null, null, roadId, Integer.valueOf(1), text, customTag, picture, lng, lat, address);
        return RoadLiveDraftDataService.newInstance().insert(roadLiveDraftBean);
    }

    //获取指定路况的等待发送的草稿
    public List<RoadLiveDraftBean> getWattingSendDraft(String roadId) {
        // Both conditions must match, so the drafts returned are in state 1 and belong to the
        // given road ID.
        return RoadLiveDraftDataService.newInstance()
                .get(new Property[]{RoadLiveDraftBeanDao.Properties.State, RoadLiveDraftBeanDao.Properties.Roadid},
                        new Object[]{1, roadId});
    }

    //获取所有正等待发送的路况草稿
    public List<RoadLiveDraftBean> getWattingSendDraft() {
        return RoadLiveDraftDataService.newInstance().get(RoadLiveDraftBeanDao.Properties.State, 1);
    }

    //修改草稿状态
    public void changeState(RoadLiveDraftBean roadLiveDraftBean, int state) {
        // A null bean is ignored rather than passed to update.
        if (roadLiveDraftBean == null) {
            return;
        }
        roadLiveDraftBean.setState(state);
        RoadLiveDraftDataService.newInstance().update(roadLiveDraftBean);
    }

    public void changeState(long id, int state) {
        RoadLiveDraftDataService dataService = RoadLiveDraftDataService.newInstance();
        // An ID with no matching row leaves the database unchanged.
        RoadLiveDraftBean bean = dataService.getUnique(RoadLiveDraftBeanDao.Properties.Id, id);
        if (bean != null) {
            bean.setState(state);
            dataService.update(bean);
        }
    }

    //根据id移除草稿
    public void removeFromDraft(long draftId) {
        // Deletes by the Id column rather than by entity, so it works without a loaded bean.
        RoadLiveDraftDataService.newInstance().deleteAll(RoadLiveDraftBeanDao.Properties.Id, draftId);
    }

    //移除草稿
    public void removeFromDraft(RoadLiveDraftBean roadLiveDraftBean) {
        RoadLiveDraftDataService.newInstance().delete(roadLiveDraftBean);
    }
}
