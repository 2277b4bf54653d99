package com.melbevex.taojin.sdk.activity;

import static com.melbevex.taojin.sdk.TaoJinDevice.fixAt;
import static com.melbevex.taojin.sdk.TaoJinDevice.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.RadioButton;
import android.widget.TextView;

import com.autonavi.cmccmap.act.TaoJinDataProvider;
import com.autonavi.cmccmap.cache.util.EncPhoneNumberSaver;
import com.autonavi.minimap.data.POI;
import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.TaoJinDevice;
import com.melbevex.taojin.sdk.utils.Constants;

import localserver.TaoJinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The report-error job: a POI's "report error" opens the form; a reason and a near fix send it. */
@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    @Test
    public void aPoiThatIsGoneIsReportedToTheServer() throws Exception {
        TaoJinServer.start();
        TaoJinDevice.prepare();
        EncPhoneNumberSaver.getInstance().save("token", Base64.encodeToString("13801001234".getBytes("UTF-8"), Base64.NO_WRAP));
        POI poi = new POI();
        poi.setmId("B000A7BD6C");
        poi.setmName("北京饭店", false);
        poi.setmAddr("东长安街33号", false);
        poi.setLongitude(116.4090);
        poi.setLatitude(39.9092);
        poi.setmCityCode("110000");
        poi.setmCityName("北京市");
        poi.setmProvincename("直辖市");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        TaoJinDataProvider.getInstance().taoJinFunctionEmitter(TaoJinDataProvider.TAOJIN_ERRORPOI, page, poi);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = Shadows.shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(ErrorActivity.class.getName(), started[0].getComponent().getClassName());
        Activity error = Robolectric.buildActivity(ErrorActivity.class, started[0]).setup().get();
        fixAt(Constants.getMAP_LOCATION_X(), Constants.getMAP_LOCATION_Y());

        error.findViewById(R.id.id_checkbox).performClick();
        ((RadioButton) error.findViewById(R.id.radiobutton2)).setChecked(true);
        waitFor(() -> error.findViewById(R.id.id_commit).isEnabled());
        error.findViewById(R.id.id_commit).performClick();
        waitFor(() -> !TaoJinServer.received("5").isEmpty() && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext) != null);

        Map<String, String> sent = TaoJinServer.received("5").get(0);
        assertEquals("B000A7BD6C", sent.get("poiId"));
        assertEquals("1", sent.get("errorCode"));
        assertEquals(((RadioButton) error.findViewById(R.id.radiobutton2)).getText().toString(), sent.get("errorDesc"));
        assertEquals(error.getString(R.string.commitsuccess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_resulttext)).getText().toString());
    }
}
