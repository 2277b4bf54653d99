package com.autonavi.minimap.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapPoiActivity;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.fromto.BusFromToResult;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;

/** Other apps open the map with a geo: or pois: intent or with a shared short link; the place gets its card. */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {

    /** The map that another app's intent opens: the intent names no class, the manifest picks it. */
    private static MapActivity open(Intent intent) {
        assertEquals(MapActivity.class.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
    }

    private static void cardShows(Intent intent, String name) {
        View card = open(intent).findViewById(R.id.poicardview);
        Await.until(name + "'s card", () -> card.isShown() && name.equals(((TextView) card.findViewById(R.id.txt_poi_name)).getText().toString()));
    }

    @Test
    public void geoIntentAndSharedLinkShowThePlace() throws Exception {
        AppStart.launch();
        cardShows(new Intent(InternalIntent.ACTION, Uri.parse("geo:39.902708,116.427287,北京站?z=15")), "北京站");
        // two points: their own map page, the second (f=1) in focus
        open(new Intent(InternalIntent.ACTION, Uri.parse("pois:39.9087,116.3975,天安门|39.902708,116.427287,北京站?f=1")));
        Intent[] pois = new Intent[1];
        Await.until("the map page of the list", () -> (pois[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && MapPoiActivity.class.getName().equals(pois[0].getComponent().getClassName()));
        PoiList list = (PoiList) pois[0].getSerializableExtra(MapPoiActivity.BUNDLE_KEY.POILIST);
        assertEquals("天安门", list.get(0).getmName());
        assertEquals("北京站", list.get(1).getmName());
        assertEquals(1, pois[0].getIntExtra(MapPoiActivity.BUNDLE_KEY.POIINDEX, -1));

        // a friend's message: the sender's map made the short link
        cardShows(link("p=B000A83M61,39.908692,116.397477,天安门,东城区长安街"), "天安门");
    }

    /** A short link for the shared long link "http://127.0.0.1:18080/web/share?" + query, as the sender's map made it. */
    private static Intent link(String query) throws Exception {
        HttpURLConnection made = (HttpURLConnection) new URL("http://127.0.0.1:18080/ass/?t=shorturl&flag=1&url="
                + URLEncoder.encode("http://127.0.0.1:18080/web/share?" + query, "UTF-8")).openConnection();
        try (InputStream in = made.getInputStream()) {
            String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new Intent(Intent.ACTION_VIEW, Uri.parse(new org.json.JSONObject(reply).getString("url")));
        }
    }

    @Test
    public void sharedRouteLinkShowsTheRoute() throws Exception {
        AppStart.launch();
        // start, end, bus mode, then 0 drive / 1 bus
        MapActivity drive = open(link("r=39.902708,116.427287,北京站,39.926,116.393,北海,0,0"));
        Await.until("the drive route", () -> drive.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment") != null);
        Fragment route = drive.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment");
        assertEquals(1, route.getArguments().getInt("BUNDLE_ROUTE_MODE"));
        assertEquals("北海", route.getArguments().getString("BUNDLE_DRIVE_END_NAME"));

        open(link("r=39.902708,116.427287,北京站,39.926,116.393,北海,0,1"));
        // the plans open 100 ms after the answer
        Await.until("the bus plans", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return plansOpened() == 1;
        });
        assertEquals("北海", BaseActivity.mapStatic.getToPoint().getmName());

        // a link cut short is ignored; the plans above opened once
        MapActivity cut = open(link("r=39.902708,116.427287,北京站,39.926"));
        Thread.sleep(1000);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(cut.getSupportFragmentManager().findFragmentByTag("MapRouteManagerFragment"));
        assertEquals(0, plansOpened());
    }

    private static int plansOpened() {
        int n = 0;
        for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            n += BusFromToResult.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void coordinatesAreReadOrRefused() {
        POI poi = IntentUtil.parasePOI("39.9087,116.3975,%E5%A4%A9%E5%AE%89%E9%97%A8", false);
        CDPoint at = VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), 20);
        assertEquals(39.9087, at.y, 1e-5);
        assertEquals(116.3975, at.x, 1e-5);
        assertEquals("天安门", poi.getmName());
        assertNull(IntentUtil.parasePOI("39.9087", false));
        assertNull(IntentUtil.paraseCmccPOI("north", "116.3975", "x", false));
        assertEquals("20", IntentUtil.queryStringGetValue("z=15&f=20", "f"));
        assertNull(IntentUtil.queryStringGetValue("z=15", "f"));

        // a geo: link without its query part is refused with a message
        assertFalse(new IntentUtil(RuntimeEnvironment.getApplication(),
                new Intent(InternalIntent.ACTION, Uri.parse("geo:39.9087,116.3975"))).processIntent());
        assertEquals("无法识别的地图链接", ShadowToast.getTextOfLatestToast());
    }
}
