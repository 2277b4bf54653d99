/*
 * Follows and unfollows road-live roads through AP requesters and reports outcomes as short
 * toasts. getHelper builds a new instance on each call, and the helper holds no state of its own.
 * follow and the name-taking unFollow show a toast when the request finishes or fails. The array
 * overload of unFollow sends its delete request with a listener whose callbacks are all empty, so
 * the user sees nothing.
 */
package com.autonavi.jalnovio.roadlive.util;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.road_live.DeleteSubscribeRoadLiveRequesterBuider;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.road_live.AddFollowRoadLiveRequester;

/**
 * description :路况直播相关类
 */
public class FollowHelper {

    public static FollowHelper getHelper() {
        return new FollowHelper();
    }

    /**
     * onUIFinished shows the followed message for any finished response without checking its
     * status, while onUIError shows the follow-failed message.
     */
    public void follow(Context context, final String uid, String roadName) {
        AddFollowRoadLiveRequester addFollowRoadLiveRequester = new AddFollowRoadLiveRequester(
                context, uid, roadName);

        addFollowRoadLiveRequester.request(new ApHandlerListener<Context, Void>(
                context) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> arg0) {
                // The followed message is formatted with the road name.
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.rdlv_concern, roadName),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {
            }

            @Override
            public void onUIError(Exception arg0, int arg1) {
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.rdlv_noticfailed), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * uid is added as the single road id in the delete request; roadName is used only in the
     * success toast.
     */
    public void unFollow(Context context, String uid, final String roadName) {
        DeleteSubscribeRoadLiveRequesterBuider builder = new DeleteSubscribeRoadLiveRequesterBuider(context);
        builder.addRoadId(uid);

        builder.build().request(new ApHandlerListener<Context, Void>(
                context) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<Void> arg0) {
                // Success needs a non-null response whose status is exactly "success"; anything
                // else shows the cancel-failed message, just as a request error does.
                if (arg0 != null && arg0.getStatus().equals("success")) {
                    Toast.makeText(context,
                            context.getResources().getString(
                                    R.string.rdlv_unconcern, roadName),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(
                            context,
                            context.getResources().getString(
                                    R.string.rdlv_canclenoticfailed),
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onUIEnd() {
            }

            @Override
            public void onUIError(Exception arg0, int arg1) {
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.rdlv_canclenoticfailed),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Deletes several road ids in one request. Every callback is empty, so the caller learns
     * nothing about the result.
     */
    public void unFollow(Context context, String[] ids) {
        DeleteSubscribeRoadLiveRequesterBuider builder = new DeleteSubscribeRoadLiveRequesterBuider(context);
        builder.setRoadIds(ids);

        builder.build().request(new HttpTaskAp.ApListener<Void>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<Void> arg0) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception arg0, int arg1) {

            }
        });
    }
}
