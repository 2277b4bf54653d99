/*
 * Collects road ids and builds a DeleteSubscribeRoadLiveRequester whose single id argument is
 * those ids joined with commas. Ids are appended one at a time through addRoadId or replaced
 * wholesale by either setRoadIds overload. build reads the list as it stands at that call.
 */
package com.autonavi.jalnovio.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.road_live.DeleteSubscribeRoadLiveRequester;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DeleteSubscribeRoadLiveRequesterBuider extends BaseApRequesterBuilder<DeleteSubscribeRoadLiveRequester> {
    List<String> mRoadIds = new ArrayList<String>();

    public DeleteSubscribeRoadLiveRequesterBuider(Context context) {
        super(context);
    }

    public void addRoadId(String roadId) {
        mRoadIds.add(roadId);
    }

    /**
     * Clears first, so a null argument leaves the list empty. Null entries inside the list are
     * copied along.
     */
    public void setRoadIds(List<String> roadIds) {
        mRoadIds.clear();
        if (roadIds == null) {
            return;
        }
        mRoadIds.addAll(roadIds);
    }

    /**
     * Unlike the List overload, null entries are dropped, so {"a", null, "b"} keeps two ids and
     * joins to "a,b".
     */
    public void setRoadIds(String[] roadIds) {
        mRoadIds.clear();
        if (roadIds == null) {
            return;
        }
        for (String roadId : roadIds) {
            if (roadId != null) {
                mRoadIds.add(roadId);
            }
        }
    }

    @Override
    public DeleteSubscribeRoadLiveRequester build() {
        return new DeleteSubscribeRoadLiveRequester(mContext, StringUtils.joinIterable(mRoadIds, ","));
    }
}
