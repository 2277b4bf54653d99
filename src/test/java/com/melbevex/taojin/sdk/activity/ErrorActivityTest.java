package com.melbevex.taojin.sdk.activity;

import static com.melbevex.taojin.sdk.TaoJinDevice.fixAt;
import static com.melbevex.taojin.sdk.TaoJinDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.locversion.view.JavaScriptWebView;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;
import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.TaoJinDevice;
import com.melbevex.taojin.sdk.fragment.MyReportFragment;
import com.melbevex.taojin.sdk.utils.Constants;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The report-error job: signed in, a POI page's 纠错 (called by the page's script, off the main
 * thread) opens the form; a correction without its photo cannot be sent; a POI marked gone, with a
 * reason and a near fix, is sent, and my reports name it as gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @Test
    public void aPoiThatIsGoneIsReportedToTheServer() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13801001234");
        AppStart.launch();
        TaoJinDevice.prepare();
        Await.until("the phone's number is signed in", () -> CMLoginManager.instance().isLogin());
        POI poi = new POI();
        poi.setmId("B000A7BD6C");
        poi.setmName("北京饭店", false);
        poi.setmAddr("东长安街33号", false);
        poi.setLongitude(116.4090);
        poi.setLatitude(39.9092);
        poi.setmCityCode("010");
        poi.setmCityName("北京市");
        poi.setmProvincename("直辖市");
        // what a search result's detail opens
        Activity page = Robolectric.buildActivity(PoiDetailActivity.class, new Intent().putExtra("POI", poi).putExtra("DETAIL_POI", poi))
                .setup().get();
        JavaScriptInterface script = (JavaScriptInterface) Shadows.shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME);
        Thread bridge = new Thread(() -> script.ClientJalnoVio("{\"type\":\"on_correction\"}"));
        bridge.start();
        bridge.join();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(ErrorActivity.class.getName(), started[0].getComponent().getClassName());
        Activity error = Robolectric.buildActivity(ErrorActivity.class, started[0]).setup().get();
        fixAt(Constants.getMAP_LOCATION_X(), Constants.getMAP_LOCATION_Y());

        TextView located = (TextView) error.findViewById(R.id.id_locationresult);
        waitFor(() -> error.getString(R.string.location_result).equals(located.getText().toString()));
        assertFalse(error.findViewById(R.id.id_commit).isEnabled()); // a corrected POI needs its photo
        error.findViewById(R.id.id_checkbox).performClick();
        ((RadioButton) error.findViewById(R.id.radiobutton1)).setChecked(true);
        ((RadioButton) error.findViewById(R.id.radiobutton2)).setChecked(true);
        assertFalse(((RadioButton) error.findViewById(R.id.radiobutton1)).isChecked()); // one reason at a time
        waitFor(() -> error.findViewById(R.id.id_commit).isEnabled());
        error.findViewById(R.id.id_commit).performClick();
        waitFor(() -> !TaoJinServer.received("5").isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext) != null);

        Map<String, String> sent = TaoJinServer.received("5").get(0);
        assertEquals("B000A7BD6C", sent.get("poiId"));
        assertEquals("13801001234", sent.get("telephoneNumber"));
        assertEquals("1", sent.get("errorCode"));
        assertEquals(error.getString(R.string.taojin_nopoi_closed), sent.get("errorDesc"));
        assertEquals(error.getString(R.string.commitsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext)).getText().toString());

        // my reports name it as a place that is gone
        FragmentActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.tittle2).performClick();
        ListView reported = (ListView) my.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyReportFragment).findFirst().get().getView().findViewById(R.id.ListView);
        waitFor(() -> reported.getAdapter() != null && reported.getAdapter().getCount() == 1);
        assertEquals("纠错类型为：地点不存在", ((TextView) reported.getAdapter().getView(0, null, reported)
                .findViewById(R.id.id_poiinfo)).getText().toString());
    }
}
