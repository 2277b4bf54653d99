package com.autonavi.cmccmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.autonavi.cmccmap.cache.util.EncPhoneNumberSaver;
import com.autonavi.minimap.data.POI;
import com.melbevex.taojin.sdk.activity.MyActivity;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The TaoJin entry job: the first action initialises the SDK with the server, then opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class TaoJinDataProviderTest {

    @Test
    public void myScreenOpensOnceTheSdkHasSignedOnWithTheServer() throws Exception {
        TaoJinServer.start();
        // a new process: the SDK is not set up yet
        ReflectionHelpers.setField(TaoJinDataProvider.getInstance(), "mTaoJinSdk", null);
        ReflectionHelpers.setField(TaoJinDataProvider.getInstance(), "mIsFinish", false);
        EncPhoneNumberSaver.getInstance().save("token", Base64.encodeToString("13801001234".getBytes("UTF-8"), Base64.NO_WRAP));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        POI poi = new POI();
        poi.setLongitude(116.4090);
        poi.setLatitude(39.9092);
        poi.setmCityCode("110000");
        poi.setmCityName("北京");
        poi.setmProvincename("直辖市");

        TaoJinDataProvider.getInstance().taoJinFunctionEmitter(TaoJinDataProvider.TAOJIN_TOMINE, activity, poi);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = shadow.getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(MyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13801001234", TaoJinServer.received("1").get(0).get("telephoneNumber"));
        assertEquals("北京市", com.melbevex.taojin.sdk.utils.Constants.PROVINCE_NAME);
    }
}
