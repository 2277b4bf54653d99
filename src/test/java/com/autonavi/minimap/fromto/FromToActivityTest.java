package com.autonavi.minimap.fromto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.map.OverlayHelper;
import com.autonavi.minimap.data.POI;
import com.autonavi.navi.tools.NaviUtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The 导航 page a place's bubble opens (路线): from my position, 公交 opens the bus plans, and a mode tapped asks again. */
@RunWith(RobolectricTestRunner.class)
public class FromToActivityTest {

    static Intent started(String activity) {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(activity)) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void busPlansFromMyPositionFollowTheMode() {
        List<Activity> passed = AppStart.launch();
        Activity map = passed.get(passed.size() - 1);
        AppStart.locate(39.908, 116.374);
        Await.until("a fix", () -> GpsController.instance().getLatestLocation() != null);
        POI place = new POI();
        place.setmName("王府井百货大楼", true);
        place.setPoint(NaviUtilTools.latLongToPixels(39.914176, 116.410829));
        OverlayHelper.onRoute(map, place);
        FromToActivity page = Robolectric.buildActivity(FromToActivity.class, started(FromToActivity.class.getName())).setup().get();
        assertEquals(map.getString(R.string.LocationMe), ((TextView) page.findViewById(R.id.StartKeyword)).getText().toString());

        page.findViewById(R.id.btn_Bussearch).performClick();
        Intent[] bus = new Intent[1];
        Await.until("the bus plans open", () -> (bus[0] = started(BusFromToResult.class.getName())) != null);
        BusFromToResult plans = Robolectric.buildActivity(BusFromToResult.class, bus[0]).setup().get();
        assertEquals(3, ((ListView) plans.findViewById(R.id.atSearchFromToPath2)).getAdapter().getCount());

        plans.findViewById(R.id.less_walk_mode).performClick();
        Await.until("the plans of least walking are listed", () -> !plans.findViewById(R.id.less_walk_mode).isEnabled());
        for (busPath p : plans.curBusPaths) {
            assertFalse(walk(p) < walk(plans.curBusPaths[0]));
        }
    }

    static int walk(busPath p) {
        return p.mStartWalkLength + p.mEndWalkLength;
    }
}
