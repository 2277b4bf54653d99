package com.autonavi.minimap.poidetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapMarkPointActivity;
import com.autonavi.minimap.PoiReportLayout;
import com.autonavi.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Adding a point: the form wants a name and sane phone numbers, and the place is picked on the map. */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailErrorActivityTest {

    @Test
    public void formChecksItsFieldsAndPicksThePlaceOnTheMap() {
        POI point = new POI();
        point.setmName("北京市东城区长安街", false);
        point.setPoint(221010326, 101713397);
        PoiDetailErrorActivity activity = Robolectric.buildActivity(PoiDetailErrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PoiDetailErrorActivity.class)
                        .putExtra("flag", true).putExtra("Point", point)).setup().get();

        activity.findViewById(R.id.btn_right).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.add_name)).setText("新开的书店");
        ((EditText) activity.findViewById(R.id.add_phone)).setText("1;2;3;4;5;6");
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals(activity.getString(R.string.tel_over_five_error), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.place_info_from_map).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapMarkPointActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(100, pick.requestCode);
        assertEquals(point.getX(), ((POI) pick.intent.getSerializableExtra("poi")).getX());
    }

    @Test
    public void phoneNumbersAreAtMostFiveOfFifteenCharacters() {
        assertEquals(PoiReportLayout.TelphoneCode.SUCCESS, PoiReportLayout.judgePhone(""));
        assertEquals(PoiReportLayout.TelphoneCode.SUCCESS, PoiReportLayout.judgePhone("010-65129999；13800138000"));
        assertEquals(PoiReportLayout.TelphoneCode.OVER_FIFTEEN_WORDS, PoiReportLayout.judgePhone("010-651299991234"));
        assertEquals(PoiReportLayout.TelphoneCode.OVER_FIVE_TEL, PoiReportLayout.judgePhone("1;2;3;4;5;6"));
    }
}
