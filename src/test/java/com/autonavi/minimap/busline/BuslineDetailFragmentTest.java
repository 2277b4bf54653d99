package com.autonavi.minimap.busline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.MapFinger;
import com.autonavi.jalnovio.ShownTexts;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.ui.adapter.BusLinePoiResultAdapter;
import com.autonavi.jalnovio.ui.fragment.MapBaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.data.Bus;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import localserver.ApServer;
import localserver.MspServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Bus lines, from a first start with no fix: a line found by the search shows its buses coming,
 * and the reminders set on its stops fire as a bus nears; a reminder's screen rings and vibrates.
 * A web page opens a line by its id and lists the lines by a name.
 * The phone is a Chinese one: the commute reminder's days are named in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BuslineDetailFragmentTest {

    /** Searches "1", opens the more lines, which are marked real-time, and the line's detail. */
    private static View openLine(String name) {
        FragmentActivity map = showLine(name, null);
        shown(map, "MapBusFragment", R.id.bus_busroute_detail).performClick();
        Await.until("the line's detail opens", () -> shown(map, "BuslineDetailFragment", R.id.detail_detail_list) != null);
        return fragment(map, "BuslineDetailFragment").getView();
    }

    /** Searches "1" (from here, when there is a fix), opens the more lines, which are marked real-time, and the line. */
    private static FragmentActivity showLine(String name, Location here) {
        MspServer.setOrdered(RuntimeEnvironment.getApplication().getString(R.string.spid), true);
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        if (here != null) {
            Shadows.shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        }
        map.findViewById(R.id.searchbox).findViewById(R.id.sbox_text).performClick();
        Await.until("the search page opens", () -> fragment(map, "OneBoxSearchFragment") != null);
        ((EditText) fragment(map, "OneBoxSearchFragment").getView().findViewById(R.id.sbox_text)).setText("1");
        fragment(map, "OneBoxSearchFragment").getView().findViewById(R.id.sbox_speak).performClick();
        Await.until("two lines and more are shown", () -> shown(map, "MapPoisFragment", R.id.load_more_content) != null);
        shown(map, "MapPoisFragment", R.id.load_more_content).performClick();

        Await.until("the line is marked real-time", () -> shown(map, "BusResultFragment", R.id.list_pois) != null
                && line(map, name).findViewById(R.id.busRuntimeTip).getVisibility() == View.VISIBLE);
        line(map, name).findViewById(R.id.layout_bus).performClick();
        Await.until("the line is shown", () -> shown(map, "MapBusFragment", R.id.bus_busroute_detail) != null);
        return map;
    }

    @Test
    public void lineDetailShowsTheBusesComing() {
        View detail = openLine("103路");

        assertEquals("北京站东", ((TextView) detail.findViewById(R.id.firstbus)).getText().toString());
        assertEquals("西四路口东", ((TextView) detail.findViewById(R.id.lastbus)).getText().toString());
        BusDraw buses = (BusDraw) detail.findViewById(R.id.drawrect);
        Await.until("the buses are drawn", () -> !buses.mBusPosList.isEmpty());
        for (float at : buses.mBusPosList) {
            // at a stop, or half way to the next
            assertTrue(String.valueOf(at), at >= 0 && at <= 5 && at * 2 == Math.round(at * 2));
        }
    }

    @Test
    public void lineCardAsksOnceForTheBusComing() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER); // the user stands by 美术馆
        here.setLatitude(39.925);
        here.setLongitude(116.410);
        here.setTime(System.currentTimeMillis());
        FragmentActivity map = showLine("103路", here);
        Await.until("the bus coming is shown", () -> shown(map, "MapBusFragment", R.id.bus_realtime_num) != null);

        List<JSONObject> asked = ApServer.posted("real_time_bus", "get_realinfo_by_line_station");
        int before = asked.size();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, asked.size());
    }

    @Test
    public void aTappedStopOfTheLineShowsItsName() {
        MapBaseFragment bus = (MapBaseFragment) fragment(showLine("103路", null), "MapBusFragment");
        KMarker stop = null;
        for (KShapeOverlay overlay : ((KMapView) bus.getMapView().getChildAt(0)).getMap().getOverlays()) {
            if (overlay instanceof KMarker && "西四路口东".equals(((KMarker) overlay).getTitle())) {
                stop = (KMarker) overlay;
            }
        }
        KLatLng at = stop.getPosition();
        Await.until("the stop's window", () -> MapFinger.tapped(bus, at.latitude, at.longitude,
                ShownTexts.of(bus.getMapView()).contains("西四路口东")));
    }

    @Test
    public void commuteAndStationRemindersFireAsABusNears() throws Exception {
        MspServer.setOrdered(RuntimeEnvironment.getApplication().getString(R.string.spid_bus), true);
        View detail = openLine("103路");
        FragmentActivity map = (FragmentActivity) detail.getContext();

        // the commute runs all day, every day
        detail.findViewById(R.id.alertset).performClick();
        Await.until("the reminder settings have the order", () -> shown(map, "AlertSetFragment", R.id.setbutton) != null
                && !ShadowDialog.getLatestDialog().isShowing());
        map.findViewById(R.id.sbtwo).performClick();
        ((TimePicker) map.findViewById(R.id.startpicker)).setHour(0);
        ((TimePicker) map.findViewById(R.id.startpicker)).setMinute(0);
        ((TimePicker) map.findViewById(R.id.endpicker)).setHour(23);
        ((TimePicker) map.findViewById(R.id.endpicker)).setMinute(59);
        for (int day : new int[] {R.id.onworkmon, R.id.onworktue, R.id.onworkwed, R.id.onworkthur, R.id.onworkfri,
                R.id.onworksat, R.id.onworksun}) {
            ((CheckBox) map.findViewById(day)).setChecked(true);
        }
        map.findViewById(R.id.setbutton).performClick();
        Await.until("the line's detail is back", () -> shown(map, "BuslineDetailFragment", R.id.detail_detail_list) != null);

        ListView stops = (ListView) fragment(map, "BuslineDetailFragment").getView().findViewById(R.id.detail_detail_list);
        Shadows.shadowOf(stops).populateItems();
        stops.getChildAt(2).findViewById(R.id.setsb).performClick();
        stops.getChildAt(4).findViewById(R.id.setls).performClick();

        // a reminder watches the stop two before the user's; it fires once a bus is within 100 m of it
        List<String> fired = new ArrayList<>();
        List<MediaPlayer> rung = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> rung.add(player));
        long end = System.currentTimeMillis() + 180000;
        while (fired.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(BusTipDialog.class.getName())) {
                BusLineBean tip = (BusLineBean) started.getSerializableExtra(BusTipDialog.BUNDLE_BUSBEAN);
                fired.add(tip.getTipType() + " " + tip.getStaionName() + " " + tip.getDisStationName());
                if (fired.size() == 1) {
                    // its screen opens, rings and vibrates
                    BusTipDialog screen = Robolectric.buildActivity(BusTipDialog.class, started).setup().get();
                    assertTrue(ShadowDialog.getLatestDialog().isShowing());
                    assertTrue(rung.get(rung.size() - 1).isPlaying());
                    assertTrue(Shadows.shadowOf((Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE)).getPattern().length > 0);
                }
            }
        }
        assertTrue(fired.toString(), fired.contains("0 王府井百货大楼 北京站东"));
        assertTrue(fired.toString(), fired.contains("2 北海 王府井百货大楼"));
    }

    @Test
    public void aReminderScreenLetsTheScreenSleepOnceItsTipsAreClosed() {
        AppStart.launch();
        Intent tips = new Intent(RuntimeEnvironment.getApplication(), BusTipDialog.class).putExtra(BusTipDialog.BUNDLE_BUSBEAN,
                new BusLineBean("010", "103", "王府井百货大楼", "103路", "", "", 0, "北京站东", true, null));
        ActivityController<BusTipDialog> screen = Robolectric.buildActivity(BusTipDialog.class, tips).setup();
        screen.newIntent(tips);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        screen.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aLineCardKeepsItsLineWhenAnotherCardIsMade() throws Exception {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        BusLinePoiResultAdapter first = new BusLinePoiResultAdapter(
                Bus.parseJSON2Data(new JSONObject().put("name", "103路(北京站东--西四路口东)")), map);
        new BusLinePoiResultAdapter(Bus.parseJSON2Data(new JSONObject().put("name", "10路(南菜园--永定门内)")), map);

        BusLinePoiResultAdapter.BusLinePoiResultViewHolder card = first.onCreateViewHolder(new FrameLayout(map), 0);
        first.onRealBindViewHolder(card, 0);
        assertEquals("103路", ((TextView) card.itemView.findViewById(R.id.bus_realtime_title)).getText().toString());
    }

    @Test
    public void aTextMessageReminderLetsItsThreadGo() throws Exception {
        AppStart.launch();
        BusLineBean tip = new BusLineBean("010", "103", "王府井百货大楼", "103路", "", "", 2, "北京站东", true, null);
        Thread sender = new Thread(() -> BusLineRemindManager.instance().doSmsSend(tip));
        sender.setDaemon(true);
        sender.start();
        sender.join(10000);
        assertFalse(sender.isAlive());
    }

    @Test
    public void aPageOpensLinesByIdAndByName() {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_local).performClick();
        Await.until("the local page opens", () -> map.findViewById(R.id.webview) != null);
        JavaScriptInterface page = (JavaScriptInterface) Shadows.shadowOf((WebView) map.findViewById(R.id.webview))
                .getJavascriptInterface("jalnovio");

        page.ClientJalnoVio("{\"type\":\"buslinebyid\",\"id\":\"110100052010\",\"rsp\":\"1\",\"citycode\":\"010\",\"station\":\"西单商场\"}");
        Await.until("the line's detail opens", () -> shown(map, "BuslineDetailFragment", R.id.detail_detail_list) != null);
        assertEquals("西单路口东", ((TextView) shown(map, "BuslineDetailFragment", R.id.firstbus)).getText().toString());

        page.ClientJalnoVio("{\"type\":\"searchbusline\",\"options\":{\"keywords\":\"10\",\"adcode\":\"110000\"}}");
        Await.until("the lines named so are listed", () -> fragment(map, "MapPoisFragment") != null);
        Bus[] lines = (Bus[]) fragment(map, "MapPoisFragment").getArguments().getSerializable(MapPoisFragment.BUNDLE_BUS_KEY);
        assertEquals("103路(北京站东--西四路口东)", lines[0].name);
        assertEquals("10路(南菜园--永定门内)", lines[1].name);

        // a line the server does not know
        page.ClientJalnoVio("{\"type\":\"buslinebyid\",\"id\":\"110100999010\",\"rsp\":\"1\",\"citycode\":\"010\",\"station\":\"\"}");
        Await.until("its page is not found", () -> "未找到相关结果".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The line's row on the more-lines page. */
    private static View line(FragmentActivity map, String name) {
        ListView lines = (ListView) fragment(map, "BusResultFragment").getView().findViewById(R.id.list_pois);
        Shadows.shadowOf(lines).populateItems();
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = (TextView) lines.getChildAt(i).findViewById(R.id.txt_busname);
            if (line != null && line.getText().toString().equals(name)) {
                return lines.getChildAt(i);
            }
        }
        throw new AssertionError("no line " + name);
    }

    private static Fragment fragment(FragmentActivity map, String tag) {
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The first view of that id on screen in the fragment, or null. */
    private static View shown(FragmentActivity map, String tag, int id) {
        Fragment shown = fragment(map, tag);
        return shown == null || shown.getView() == null ? null : shown(shown.getView(), id);
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
