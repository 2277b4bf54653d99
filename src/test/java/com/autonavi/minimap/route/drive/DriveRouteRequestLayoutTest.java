package com.autonavi.minimap.route.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.navi.NaviRun;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapTrafficStatus;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** Drive route planning: DriveRouteRequestLayout asks MapNavi, whose engine asks the route server. */
@RunWith(RobolectricTestRunner.class)
public class DriveRouteRequestLayoutTest {
    static final LatLng XIDAN = new LatLng(39.9081, 116.3741);
    static final LatLng DONGDAN_NORTH = new LatLng(39.9331, 116.4181);

    private final List<String> mResults = new ArrayList<>();

    private DriveRouteRequestLayout layout(Activity activity) {
        return new DriveRouteRequestLayout(activity, new DriveRouteRequestLayout.Notifier() {
            public void onRequested() {
                mResults.add("requested");
            }

            public void onFailed() {
                mResults.add("failed");
            }
        });
    }

    @Test
    public void plansARouteWithItsStepsGuidesAndTraffic() {
        Activity map = NaviRun.start();
        final MapNavi navi = MapNavi.getInstance(map);
        layout(map).request("西单", XIDAN, "东单", DONGDAN_NORTH, MapNavi.DrivingDefault);
        Await.until("the route", () -> !mResults.isEmpty());

        assertEquals("[requested]", mResults.toString());
        final MapNaviPath path = navi.getNaviPath();
        assertEquals(Arrays.asList("长安街", "东单北大街"), path.getMainRoads());
        assertEquals(2, path.getSteps().size());
        assertEquals(path.getAllLength(), path.getSteps().get(0).getLength() + path.getSteps().get(1).getLength(), 5);
        assertEquals(3, navi.getNaviGuideList().size());
        // traffic comes per step: 长安街 is jammed, 东单北大街 flows
        Await.until("the traffic", () -> navi.getTrafficStatuses(0, path.getAllLength()).size() == 2);
        List<MapTrafficStatus> traffic = navi.getTrafficStatuses(0, path.getAllLength());
        assertEquals(3, traffic.get(0).getStatus());
        assertEquals(1, traffic.get(1).getStatus());
    }

    @Test
    public void unreadableRouteDataFailsTheCalculation() throws Exception {
        Activity map = NaviRun.start();
        final String junk = "{\"status\":0,\"status_msg\":\"\",\"navi_data\":\"" + gzipBase64(new byte[64]) + "\"}";
        LocalServer.register("/navi/", exchange -> {
            LocalServer.readBody(exchange);
            LocalServer.reply(exchange, 200, "application/json", junk.getBytes("UTF-8"));
        });
        layout(map).request("西单", XIDAN, "东单", DONGDAN_NORTH, MapNavi.DrivingDefault);
        Await.until("the answer", () -> !mResults.isEmpty());

        assertEquals("[failed]", mResults.toString());
        assertEquals("协议解析错误", ShadowToast.getTextOfLatestToast());
        assertNull(MapNavi.getInstance(map).getNaviPath());
    }

    private static String gzipBase64(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            Arrays.fill(data, (byte) 0x7f);
            gzip.write(data);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
