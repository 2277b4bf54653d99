package com.autonavi.minimap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.autonavi.cmccmap.act.OrderActivity;
import com.autonavi.jalnovio.net.msp.RoadVideoOrderStatus;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** The road-video gate: a free video plays, a paid one sends a user without the order to ordering. */
@RunWith(RobolectricTestRunner.class)
public class RoadVideoLogicTest {

    private static POI video(String free) {
        return POIParseHelper.jsonToPoi("{\"name\":\"长安街路口\",\"roadvideofree\":\"" + free
                + "\",\"roadvideopath\":\"http://127.0.0.1:18080/web/roadvideo/1.html\"}");
    }

    @Test
    public void unpaidUserIsSentToOrdering() {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        Shadows.shadowOf(map).clearNextStartedActivities();

        // the order status query answered: not ordered
        RoadVideoOrderStatus.instance().setOrdered(false).setRequested(true);
        RoadVideoLogic.onVideo(map, video("0"));
        map.getSupportFragmentManager().executePendingTransactions();
        Intent order = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertNull(map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag"));

        RoadVideoLogic.onVideo(map, video("1"));
        map.getSupportFragmentManager().executePendingTransactions();
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("PoiWebFragment.tag") instanceof PoiWebFragment);
    }
}
