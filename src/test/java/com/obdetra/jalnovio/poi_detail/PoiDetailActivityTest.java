package com.obdetra.jalnovio.poi_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.navi.tools.NaviUtilTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 23: the POI detail page's template asks the app for the place and keeps it as a favourite, and
 * learns that it has no video. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailActivityTest {

    @Test
    public void templateReadsThePlaceAndSavesItAsFavourite() throws Exception {
        POI poi = new POI();
        poi.setmName("北京站", true);
        poi.mAddr = "东城区毛家湾胡同甲13号";
        poi.setPoint(NaviUtilTools.latLongToPixels(39.902708, 116.427287));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class).putExtra("DETAIL_POI", poi);
        PoiDetailActivity page = Robolectric.buildActivity(PoiDetailActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertTrue(web.getUrl().endsWith("poi_detail/common/template.html"));
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(web).getJavascriptInterface("jalnovio");

        assertEquals("北京站", new JSONObject(bridge.ClientJalnoVio("{\"type\":\"get_poi_baseinfo\"}")).getString("name"));
        bridge.ClientJalnoVio("{\"type\":\"on_add_favor\",\"callback\":\"onFavor\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FavoriteDataBaseHelper.newInstance().isHaveSave(poi));
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("onFavor"));
        // a place without a video answers the page's video check with its empty URL
        bridge.ClientJalnoVio("{\"type\":\"get_has_vedio\",\"callback\":\"onVedio\"}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("onVedio"));
    }
}
