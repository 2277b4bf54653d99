package com.autonavi.minimap.module;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.Message;

import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.util.VirtualEarthProjection;

import localserver.AssServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** ASS position search: by keyword in a city, or only around a point. */
@RunWith(RobolectricTestRunner.class)
public class SearchPositionModuleTest {

    private static POI[] search(Activity activity, SearchPositionModule module) throws InterruptedException {
        final Object[] got = new Object[1];
        module.setHandler(new ModuleHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    got[0] = msg.obj;
                }
            }
        });
        module.startAssQuestTask(null);
        for (int i = 0; i < 40 && !(got[0] instanceof AssPositionSearchResponsor); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        POI[] pois = ((AssPositionSearchResponsor) got[0]).getPoiResults();
        return pois == null ? new POI[0] : pois;
    }

    @Test
    public void searchesTheCityOrAroundAPoint() throws Exception {
        AssServer.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // started by every map screen; results are measured from the user's position
        GpsController.init(activity);
        POI[] food = search(activity, new SearchPositionModule(activity, "餐饮", "010", 1));
        assertEquals(2, food.length);
        assertEquals("东城区前门大街30号", food[0].getmAddr());

        // shops within some 500 m of Wangfujing: the department store, not Xidan
        Point wangfujing = VirtualEarthProjection.LatLongToPixels(39.9142, 116.4108, 20);
        POI[] shops = search(activity, new SearchPositionModule(activity, "购物", wangfujing.x, wangfujing.y, 4000, 1, 0));
        assertEquals(1, shops.length);
        assertEquals("王府井百货大楼", shops[0].getmName());

        assertEquals(0, search(activity, new SearchPositionModule(activity, "餐饮", "021", 1)).length);
    }
}
