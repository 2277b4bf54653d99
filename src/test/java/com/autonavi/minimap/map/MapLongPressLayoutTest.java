package com.autonavi.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;
import com.melbevex.taojin.sdk.activity.MapActivity;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;

import localserver.ApServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/** Long-press card: a press on the map names the place there, and its report button opens the error form. */
@RunWith(RobolectricTestRunner.class)
public class MapLongPressLayoutTest {

    @Test
    public void longPressShowsTheAddressOfThePlace() throws Exception {
        ApServer.start();
        MapMainFragment main = MainMap.open();
        LatLng place = new LatLng(39.9085, 116.3976);
        main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.91, 116.40), 15));
        Point at = main.getAMap().getProjection().toScreenLocation(place);
        View map = main.getMapView().getChildAt(0);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        View card = main.getView().findViewById(R.id.poicardview);
        Await.until("the address arrives", () -> card.getVisibility() == View.VISIBLE
                && ((TextView) card.findViewById(R.id.txt_poi_address)).getText().length() > 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("北京市东城区长安街", ((TextView) card.findViewById(R.id.txt_poi_name)).getText().toString());
        assertEquals("天安门附近", ((TextView) card.findViewById(R.id.txt_poi_address)).getText().toString());

        card.findViewById(R.id.btn_feedback).performClick();
        Intent report = Shadows.shadowOf(main.getActivity()).getNextStartedActivity();
        assertEquals(PoiDetailErrorActivity.class.getName(), report.getComponent().getClassName());
        POI point = (POI) report.getSerializableExtra("Point");
        assertEquals(39.9085, point.getLatLngPoint().latitude, 1e-4);
    }

    @Test
    public void withNoFixTheMainMapTaoJinButtonDoesNotOpenAtAPreviousPlace() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13801001234");
        ApServer.start();
        MapMainFragment main = MainMap.open();
        Await.until("the phone's number is signed in", () -> CMLoginManager.instance().isLogin());
        main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.91, 116.40), 15));
        Point at = main.getAMap().getProjection().toScreenLocation(new LatLng(39.9085, 116.3976));
        View map = main.getMapView().getChildAt(0);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        View card = main.getView().findViewById(R.id.poicardview);
        Await.until("the place's address", () -> card.getVisibility() == View.VISIBLE
                && ((TextView) card.findViewById(R.id.txt_poi_address)).getText().length() > 0);
        card.findViewById(R.id.btn_punction).performClick();
        Intent[] next = new Intent[1];
        Await.until("the TaoJin map opens", () -> (next[0] = Shadows.shadowOf(main.getActivity()).getNextStartedActivity()) != null
                && MapActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals(116.3976, next[0].getDoubleExtra("LOCATION_X", 0), 1e-4);

        assertNull(GpsController.instance().getLocation());
        main.getActivity().findViewById(R.id.btn_opentaojin).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(main.getActivity()).getNextStartedActivity());
    }
}
