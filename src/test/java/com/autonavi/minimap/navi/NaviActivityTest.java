package com.autonavi.minimap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.navi.BaseMapNaviListenner;
import com.iflytek.cloud.SpeechSynthesizer;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Turn-by-turn navigation in NaviActivity: emulated (its prompts spoken), by GPS, off the route, and on a third party's request. */
@RunWith(RobolectricTestRunner.class)
public class NaviActivityTest {
    private static final LatLng DONGDAN_NORTH = new LatLng(39.9331, 116.4181);
    /** 西单 east along 长安街, left at 东单 into 东单北大街 */
    private static final double[][] ON_ROUTE = {{116.374, 39.908}, {116.380, 39.908}, {116.390, 39.908},
            {116.400, 39.908}, {116.410, 39.908}, {116.418, 39.908}, {116.418, 39.915}, {116.418, 39.925},
            {116.418, 39.933}};

    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    /** Records what MapNavi tells its listeners, as NaviActivity hears it. */
    private void listen(MapActivity map) {
        MapNavi.getInstance(map).addMapNaviListener(new BaseMapNaviListenner() {
            public void onCalculateRouteSuccess() {
                mEvents.add("route");
            }

            public void onStartNavi(int type) {
                mEvents.add("start " + type);
            }

            public void onNaviInfoUpdate(NaviInfo info) {
                mEvents.add("info " + info.getPathRetainDistance());
            }

            public void onGetNavigationText(int type, String text) {
                mEvents.add(text);
            }

            public void onReCalculateRouteForYaw() {
                mEvents.add("yaw");
            }

            public void onArriveDestination() {
                mEvents.add("arrive");
            }

            public void onEndEmulatorNavi() {
                mEvents.add("end");
            }
        });
    }

    /** The NaviActivity the app started, once its map has loaded and guidance has begun. */
    private static NaviActivity launched() {
        return launch(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static NaviActivity launch(Intent intent) {
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return navi;
    }

    @Test
    public void emulatorDrivesThePlannedRouteToArrival() {
        final MapActivity map = NaviRun.start();
        listen(map);
        // as the simulate button of DriveDetailFragment: plan, then start in simulation
        new DriveRouteRequestLayout(map, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                new NaviStartLayout(map).start(DONGDAN_NORTH, true);
            }

            public void onFailed() {
            }
        }).request("西单", new LatLng(39.9081, 116.3741), "东单", DONGDAN_NORTH, MapNavi.DrivingDefault);
        Await.until("the route", () -> mEvents.contains("route"));
        NaviActivity navi = launched();
        for (int i = 0; i < 600 && !mEvents.contains("end"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        int start = mEvents.indexOf("start 2");
        int turn = mEvents.indexOf("五百米后左转进入东单北大街");
        int arrive = mEvents.indexOf("arrive");
        assertTrue(mEvents.toString(), 0 < start && start < turn && turn < arrive);
        assertTrue(mEvents.get(start + 2).startsWith("info "));
        assertEquals("info 0", mEvents.get(arrive - 2));
        assertEquals("到达目的地,本次导航结束", mEvents.get(arrive - 1));
        assertEquals("end", mEvents.get(arrive + 1));
        // the prompts are spoken, and no speech error is shown
        assertTrue(SpeechSynthesizer.spoken().toString(), SpeechSynthesizer.spoken().containsAll(
                Arrays.asList("五百米后左转进入东单北大街", "到达目的地,本次导航结束")));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.msg);
            assertFalse(message != null && message.getText().toString().equals(navi.getString(R.string.voice_error_tip)));
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(navi.isFinishing());
    }

    @Test
    public void gpsFixesLeadToArrival() {
        MapActivity map = NaviRun.start();
        listen(map);
        new NaviStartLayout(map).start(DONGDAN_NORTH);
        launched();
        NaviRun.fix(ON_ROUTE[0][0], ON_ROUTE[0][1]);
        Await.until("the route from the first fix", () -> mEvents.contains("route"));
        for (double[] at : ON_ROUTE) {
            NaviRun.fix(at[0], at[1]);
        }

        assertEquals("start 1", mEvents.get(1));
        assertTrue(mEvents.toString(), mEvents.indexOf("左转进入东单北大街") > mEvents.indexOf("start 1"));
        assertEquals("arrive", mEvents.get(mEvents.size() - 1));
        assertEquals("到达目的地,本次导航结束", mEvents.get(mEvents.size() - 2));
    }

    /** Without external storage a billing user's drive track is saved in the app's files as guidance ends. */
    @Test
    public void withoutStorageTheTrackIsWrittenInTheAppFiles() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MapActivity map = NaviRun.start();
        RequestInfo user = LoginManager.instance().getRequestInfo();
        user.setBindKey(user.getBindKey(), RequestInfo.BindType.billing);
        listen(map);
        new NaviStartLayout(map).start(DONGDAN_NORTH);
        ActivityController<NaviActivity> navi = Robolectric.buildActivity(NaviActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NaviRun.fix(ON_ROUTE[0][0], ON_ROUTE[0][1]);
        Await.until("the route from the first fix", () -> mEvents.contains("route"));
        for (double[] at : ON_ROUTE) {
            NaviRun.fix(at[0], at[1]);
        }
        Await.until("a track sample", () -> ReflectionHelpers.getField(NaviTrackRecorder.instance(), "mCurrentTrack") != null);
        navi.destroy();
        File track = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "jalnovio/naviTrack/" + TelephonyManagerEx.instance().getSubscriberId());
        Await.until("the track in the app's files", () -> track.length() > 0);
    }

    @Test
    public void leavingTheRoutePlansAgainFromWhereTheCarIs() {
        MapActivity map = NaviRun.start();
        listen(map);
        new NaviStartLayout(map).start(DONGDAN_NORTH);
        launched();
        NaviRun.fix(116.374, 39.908);
        Await.until("the route", () -> mEvents.contains("route"));
        NaviRun.fix(116.380, 39.908);
        // north up 西单北大街 instead of east along 长安街
        NaviRun.fix(116.374, 39.915);
        NaviRun.fix(116.374, 39.919);
        NaviRun.fix(116.374, 39.923);
        Await.until("the new route", () -> mEvents.lastIndexOf("route") > mEvents.indexOf("yaw"));

        assertTrue(mEvents.indexOf("yaw") > 0);
        assertEquals("偏离路线 重新计算", ShadowToast.getTextOfLatestToast());
        MapNaviPath path = MapNavi.getInstance(map).getNaviPath();
        assertEquals(39.923, path.getStartPoint().getLatitude(), 1e-4);
        assertEquals(116.374, path.getStartPoint().getLongitude(), 1e-4);
    }

    @Test
    public void aRefreshAfterChangingTheEndToAParkingPlaceKeepsTheNewEnd() {
        MapActivity map = NaviRun.start();
        listen(map);
        new NaviStartLayout(map).start(DONGDAN_NORTH);
        NaviActivity navi = launched();
        NaviRun.fix(ON_ROUTE[0][0], ON_ROUTE[0][1]);
        Await.until("the route", () -> mEvents.contains("route"));
        // a parking place picked from the list near the end, confirmed in the dialog
        POI parking = new POI();
        parking.setLongitude(116.418);
        parking.setLatitude(39.925);
        navi.onRouteRenavi(parking);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        Await.until("the route to the parking place", () -> Collections.frequency(mEvents, "route") == 2);
        navi.onRefreshNavi();
        Await.until("the refreshed route", () -> Collections.frequency(mEvents, "route") == 3);

        MapNaviPath path = MapNavi.getInstance(map).getNaviPath();
        assertEquals(39.925, path.getEndPoint().getLatitude(), 1e-6);
        assertEquals(116.418, path.getEndPoint().getLongitude(), 1e-6);
    }

    @Test
    public void thirdPartyNaviUriSetsTheEndAndStrategy() {
        MapActivity map = NaviRun.start();
        listen(map);
        // another app's navi:lon,lat,type,strategy reaches NaviActivity through its intent filter
        Intent outside = new Intent("com.autonavi.cmccmap.ACTION", Uri.parse("navi:116.4181,39.9331,0,2"));
        assertEquals(NaviActivity.class.getName(), outside.resolveActivity(map.getPackageManager()).getClassName());
        launch(outside);
        NaviRun.fix(116.374, 39.908);
        Await.until("the route", () -> mEvents.contains("route"));

        MapNaviPath path = MapNavi.getInstance(map).getNaviPath();
        assertEquals(MapNavi.DrivingShortDistance, path.getStrategy());
        assertEquals(39.9331, path.getEndPoint().getLatitude(), 1e-6);
        assertEquals(116.4181, path.getEndPoint().getLongitude(), 1e-6);

        // a URI without coordinates closes the page before anything starts
        assertTrue(Robolectric.buildActivity(NaviActivity.class, new Intent("com.autonavi.cmccmap.ACTION",
                Uri.parse("navi:north,east"))).create().get().isFinishing());
    }
}
