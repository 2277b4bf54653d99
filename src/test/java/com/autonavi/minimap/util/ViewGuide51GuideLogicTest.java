package com.autonavi.minimap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.order.PoiOrderActivity;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.jalnovio.widget.DragRelativeLayout;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.valvatec.explain.bean.ScenicDetail;
import com.valvatec.explain.help.Constant;
import com.valvatec.explain.service.PlayService;
import com.valvatec.explain.ui.DarwinScenicSpotActivity;

import localserver.GuideServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scenic audio guide: the scenic spots a search finds open their guide, which a user who has
 * not paid hears until the audition time and is then asked to pay, which shows a picture code and
 * is refused; a spot the guide service does not know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone on which the list pulled up holds the three spots with their pictures
public class ViewGuide51GuideLogicTest {

    @Test
    public void scenicSpotsOpenTheirGuideUntilThePurchaseCheck() throws Exception {
        // a user signed in at start with this device's number
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        List<Activity> passed = AppStart.launch();
        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        Location here = new Location(LocationManager.GPS_PROVIDER); // the user stands at Tian'anmen
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the search page", () -> map.getSupportFragmentManager().findFragmentByTag("OneBoxSearchFragment") != null);
        View search = map.getSupportFragmentManager().findFragmentByTag("OneBoxSearchFragment").getView();
        ((EditText) search.findViewById(R.id.sbox_text)).setText("风景名胜");
        search.findViewById(R.id.sbox_speak).performClick();
        Await.until("the results", () -> map.getSupportFragmentManager().findFragmentByTag(MapPoisFragment.class.getSimpleName()) != null);
        View results = map.getSupportFragmentManager().findFragmentByTag(MapPoisFragment.class.getSimpleName()).getView();
        ((DragRelativeLayout) results.findViewById(R.id.poi_list)).showList(); // the user pulls the list up to see all three spots
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        List<View> guides = new ArrayList<>();
        shownGuideButtons(results, guides);
        assertEquals(2, guides.size()); // of the three spots, 天安门 has no guide

        List<String> opened = new ArrayList<>();
        Intent[] open = new Intent[1];
        for (View guide : guides) {
            guide.performClick();
            Await.until("a guide opens", () -> (open[0] = Shadows.shadowOf(map).getNextStartedActivity()) != null
                    && DarwinScenicSpotActivity.class.getName().equals(open[0].getComponent().getClassName()));
            opened.add(((ScenicDetail) open[0].getSerializableExtra("data")).getName());
        }
        assertEquals("[故宫博物院, 天坛公园]", opened.toString());

        DarwinScenicSpotActivity guide = Robolectric.buildActivity(DarwinScenicSpotActivity.class, open[0]).setup().get();
        assertEquals(PlayService.class.getName(), Shadows.shadowOf(guide).getNextStartedService().getComponent().getClassName());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constant.auditionTime - 1));
        assertFalse(guide.isFinishing()); // the audition lasts its seconds
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(guide.isFinishing());
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing() && shown(pay.getWindow().getDecorView(), guide.getString(R.string.voice_unpaid_tip)) != null);
        // 去付费 shows the spot's offer, not ordered
        shown(pay.getWindow().getDecorView(), guide.getString(R.string.go_paid)).performClick();
        Await.until("the order page opens", () -> (open[0] = Shadows.shadowOf(map).getNextStartedActivity()) != null
                && PoiOrderActivity.class.getName().equals(open[0].getComponent().getClassName()));
        PoiOrderActivity order = Robolectric.buildActivity(PoiOrderActivity.class, open[0]).setup().get();
        Await.until("the offer shows", () -> ((TextView) order.findViewById(R.id.content)).getText().toString().contains("景点名称：天坛公园"));
        assertFalse(order.isFinishing());
        // 订购 shows the picture code, and the order is refused
        order.findViewById(R.id.btn_order).performClick();
        Await.until("the picture code and the refusal", () -> ((ImageView) order.findViewById(R.id.check_code_image)).getTag() != null
                && ResultCode.orderSvnTypeError.getMsg().equals(((TextView) order.findViewById(R.id.error_messages)).getText().toString()));

        SoundViewsPot unknown = new SoundViewsPot();
        unknown.set51GuideID("51G0099");
        unknown.set51GuidePrice("5");
        new ViewGuide51GuideLogic(map, unknown).goGuide();
        Await.until("the guide service answers", () -> "51G0099".equals(GuideServer.REQUESTS.get(GuideServer.REQUESTS.size() - 1).get("scenicId")));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(Shadows.shadowOf(map).getNextStartedActivity());
    }

    private static void shownGuideButtons(View view, List<View> found) {
        if (view.getId() == R.id.btn_guide && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownGuideButtons(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
