package com.cmcc.nqweather.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cmcc.nqweather.http.RequestHeader;
import com.cmcc.nqweather.model.WeatherEntity;
import com.cmcc.sso.sdk.auth.AuthnHelper;

import localserver.LocalServer;
import localserver.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The weather a web page asks for: a 3DES-sealed query with the signed-in user's token to the weather service, its forecast back. */
@RunWith(RobolectricTestRunner.class)
public class WeatherQueryUtilTest {
    private final List<Object> mResults = new ArrayList<>();
    private final WeatherQueryUtil.OnUpdateWeatherListener mListener = new WeatherQueryUtil.OnUpdateWeatherListener() {
        @Override
        public void onSuccess(List<WeatherEntity> weatherDatas) {
            mResults.add(weatherDatas);
        }

        @Override
        public void onFailure(String cause) {
            mResults.add(cause);
        }
    };

    @Test
    public void aRegionsForecastComesBackAndAnUnknownRegionFails() throws Exception {
        WeatherServer.start();
        Application app = RuntimeEnvironment.getApplication();
        RequestHeader.init(app); // as the app's start does
        Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13801001234");
        String[] token = new String[1];
        new AuthnHelper(app).getAccessTokenBySimId(null, null, 1, signedIn -> token[0] = signedIn.optString("token"));
        WeatherQueryUtil query = new WeatherQueryUtil(app, token[0]);

        query.updateWeather("北京", null, "13801001234", mListener);
        List<WeatherEntity> days = (List<WeatherEntity>) awaitResult();
        assertEquals(3, days.size());
        assertEquals("晴", days.get(0).weather);
        assertEquals("-3", days.get(0).lotemperature);
        assertEquals("13801001234", WeatherServer.REQUESTS.get(0).getAsJsonObject("mobileReqBody")
                .getAsJsonObject("parameter").get("phoneNumber").getAsString());

        query.updateWeather("拉萨", null, "13801001234", mListener);
        assertEquals("暂无拉萨的天气", awaitResult());

        new WeatherQueryUtil(app, "a-token-nobody-issued").updateWeather("北京", null, "13801001234", mListener);
        assertEquals("token无效", awaitResult());
    }

    @Test
    public void aServerErrorReachesTheListener() throws Exception {
        LocalServer.register("/weather/", exchange -> LocalServer.reply(exchange, 503, "text/plain", new byte[0]));
        Application app = RuntimeEnvironment.getApplication();
        RequestHeader.init(app);

        new WeatherQueryUtil(app, "a-token").updateWeather("北京", null, "13801001234", mListener);
        assertEquals("请求异常，请稍后再试", awaitResult());
    }

    @Test
    public void noQueryIsMadeWithoutAToken() {
        try {
            new WeatherQueryUtil(RuntimeEnvironment.getApplication(), "");
            fail();
        } catch (Exception e) {
            assertEquals("token不能为空！", e.getMessage());
        }
    }

    private Object awaitResult() throws InterruptedException {
        for (int i = 0; i < 200 && mResults.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(!mResults.isEmpty());
        return mResults.remove(0);
    }
}
