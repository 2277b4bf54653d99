package com.autonavi.jalnovio.thirdinvoke;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.navi.NaviThirdInvoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 15: a partner's link or intent asking for real-time navigation gives navigation its end point. */
@RunWith(RobolectricTestRunner.class)
public class ThirdInvokeRulerTest {

    @Test
    public void webLinkAndAppIntentGiveTheEndPoint() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.cmcc.cmrealnavi://navi?type='realtimenavi'&latitude=39.902708&longtitude=116.427287&name=北京站"));
        Intent app = new Intent().putExtra("type", "realtimenavi").putExtra("latitude", "39.908692")
                .putExtra("longtitude", "116.397477").putExtra("name", "天安门");
        Intent other = new Intent().putExtra("type", "search");

        assertEnd(39.902708, 116.427287, NaviThirdInvoker.RESULT_CODE_YES, link);
        assertEnd(39.908692, 116.397477, NaviThirdInvoker.RESULT_CODE_YES, app);
        assertEquals(NaviThirdInvoker.RESULT_CODE_NONE, new NaviThirdInvoker().invoke(
                Robolectric.buildActivity(MapActivity.class, other).get(), other));
    }

    private static void assertEnd(double lat, double lon, int result, Intent intent) {
        NaviThirdInvoker invoker = new NaviThirdInvoker();
        assertEquals(result, invoker.invoke(Robolectric.buildActivity(MapActivity.class, intent).get(), intent));
        assertEquals(lat, invoker.getEndPoint().latitude, 1e-5);
        assertEquals(lon, invoker.getEndPoint().longitude, 1e-5);
    }
}
