/*
 * Opens a point's road video, first making sure the user may watch it. onVideo chooses the path: a
 * free video or an already-ordered user goes straight to goVideo. Otherwise the user is logged in,
 * RoadVideoOrderTask fetches the order status into the shared RoadVideoOrderStatus, and an
 * unordered user passes through doOrderAndGo. doOrderAndGo opens the order flow and shows the
 * video only when that flow finishes with ResultCode.ok. goVideo either launches MainActivity or
 * shows a web page, depending on the video source.
 */
package com.autonavi.minimap.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.msp.OrderManager;
import com.autonavi.cmccmap.net.msp.OrderSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.ui.fragment.util.GoFragmentHelper;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.RoadVideo;
import com.autonavi.minimap.tasks.RoadVideoOrderTask;
import com.example.test1.MainActivity;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import java.io.IOException;

public class RoadVideoLogic {

    /**
     * Runs both directly and from asynchronous login and order callbacks, so it returns early when
     * the activity is already finishing rather than starting anything on it. It requires
     * poi.getRoadVideo() to be non-null.
     */
    private static void goVideo(FragmentActivity activity, POI poi) {

        if (activity.isFinishing()) {
            return;
        }

        RoadVideo rv = poi.getRoadVideo();
        Bundle b = new Bundle();
        switch (rv.getVideosource()) {
        // Source 2 passes the device id, address, port and credentials as extras to MainActivity;
        // every other source value falls through to the web path.
        case 2:
            b.putString("id", rv.getDeviceid());
            b.putString("ip", rv.getIp());
            b.putString("port", rv.getPort());
            b.putString("password", rv.getPassword());
            b.putString("name", rv.getUsername());
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtras(b);
            activity.startActivity(intent);
            break;
        default:
            // Loads the road video path in PoiWebFragment with the POI name as title and the cache
            // cleared, placed in R.id.container through GoFragmentHelper.
            b.putString("PoiWebActivity.url", poi.getRoadVideo().getRoadVideoPath());
            b.putString("PoiWebActivity.title", poi.getmName());
            b.putString("PoiWebActivity.titlebar", "yes");
            b.putBoolean("PoiWebFragment.clearcache", true);
            GoFragmentHelper.goFragment(activity, R.id.container,
                    PoiWebFragment.newInstance(b), "PoiWebFragment.tag",
                    "PoiDetailFragment");
            break;
        }
    }

    private static void doOrderAndGo(final FragmentActivity activity,
            final POI poi) {
        // Only a non-null ResultCode.ok in onFinished leads to the video. Unsubscribe, I/O
        // failure, cancel and any other result code end silently with nothing shown.
        OrderManager.instance(activity).openRoadVideoOrder(
                new OrderSync.Notifier() {

                    @Override
                    public void onUnsubscribe(String exceptionStr) {
                    }

                    @Override
                    public void onIOException(IOException excepiton) {
                    }

                    @Override
                    public void onFinished(ResultCode code) {
                        if (code != null
                                && code.equals(ResultCode.ok)) {

                            goVideo(activity, poi);

                        }
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
    }

    public static void onVideo(final FragmentActivity activity, final POI poi) {
        // The free flag is compared with "1" by calling equals on it, so it must be non-null; any
        // other value goes through the order check.
        if (poi.getRoadVideo().getRoadVideoFree().equals("1"))
        // 免费标志，跳过检查
        {
            goVideo(activity, poi);

        } else { // 看看是否订购了

            if (RoadVideoOrderStatus.instance().isOrdered()) // 已经订购，跳过
            {
                goVideo(activity, poi);

            } else {// 尚未订购
                // When the status was already requested but the user is not ordered, the order
                // flow opens directly, without logging in or querying again.
                if (RoadVideoOrderStatus.instance().isRequested()) {// 已经请求过
                    doOrderAndGo(activity, poi);

                } else {
                    LoginManager.instance().forceLogin(
                            new LoginManager.LoginListener() {
                                @Override
                                public void onLoginSuccess() {
                                    AsyncTaskExecutor.execute(
                                            new RoadVideoOrderTask(activity,
                                                    true, new OnOrderListenner() {
                                                        @Override
                                                        public void onOrderDone(
                                                                boolean isRoadVideoOrdered,
                                                                String nickname) {
                                                            // Records the fetched status and marks it as
                                                            // requested, so the next onVideo call takes the
                                                            // ordered or requested branch instead of repeating
                                                            // login and query.
                                                            RoadVideoOrderStatus
                                                                    .instance()
                                                                    .setOrdered(
                                                                            isRoadVideoOrdered)
                                                                    .setRequested(
                                                                            true);

                                                            if (isRoadVideoOrdered) {
                                                                goVideo(
                                                                        activity,
                                                                        poi);

                                                            } else {
                                                                doOrderAndGo(
                                                                        activity,
                                                                        poi);
                                                            }

                                                        }
                                                    }), (Void[]) null);
                                }

                                // A failed login ends the flow with no video and no message.
                                @Override
                                public void onLoginFailed() {
                                }
                            });
                }
            }
        }
    }
}
