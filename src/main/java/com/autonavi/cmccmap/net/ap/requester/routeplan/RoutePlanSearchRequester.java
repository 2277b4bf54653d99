package com.autonavi.cmccmap.net.ap.requester.routeplan;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.autonavi.cmccmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.autonavi.jalnovio.net.ap.BasePostJsonResultJsonArrayRequester;

/**
 * 查询用户保存在服务端的路线
 */
public class RoutePlanSearchRequester extends BasePostJsonResultJsonArrayRequester<RouteLineSearchLines, RouteLineSaveContent> {
    private RouteLineSearchLines mSearchLines;

    public RoutePlanSearchRequester(Context context, RouteLineSearchLines searchLines) {
        super(context);
        mSearchLines = searchLines;
    }

    @Override
    protected RouteLineSearchLines getPostContent() {
        return mSearchLines;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return RouteLineSaveContent.class;
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    @Override
    protected String getFunction() {
        return "search_navi_line";
    }
}
