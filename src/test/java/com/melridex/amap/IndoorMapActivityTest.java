package com.melridex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.cmccmap.ui.fragment.MapMainFragment;
import com.autonavi.cmccmap.unification.UnLoginActivity;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import localserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The indoor map job: the main map's indoor layer shows the city's malls, a mall's marker opens
 * its map with its floors, its store list leads to a store on the map, that store's popup
 * to its details, and their 纠错 sends a store's right name.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {

    @Test
    public void theIndoorLayerOpensEachMallWithItsFloorsAndStores() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Activity> passed = AppStart.launch();
        FragmentActivity activity = (FragmentActivity) passed.get(passed.size() - 1);
        // the first start's sign-in by this device's SIM fails here and opens the login screen
        Await.until("the login screen opens", () -> {
            Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
            return opened != null && opened.getComponent().getClassName().equals(UnLoginActivity.class.getName());
        });
        MapMainFragment main = (MapMainFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MapMainFragment.class.getSimpleName());
        main.getView().findViewById(R.id.btn_togglelayer).performClick();
        activity.findViewById(R.id.layer_inroom).findViewById(R.id.layeritem_switch).performClick();
        main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.903, 116.416), 15));
        List<KMarker> malls = new ArrayList<>();
        Await.until("both malls show", () -> {
            malls.clear();
            malls.addAll(mallsShown(main));
            return malls.size() == 2;
        });

        List<String> opened = new ArrayList<>();
        Intent open = null;
        for (KMarker mall : malls) {
            LatLng position = mall.getPosition().toLatLng();
            main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            Point at = main.getAMap().getProjection().toScreenLocation(position);
            View map = main.getMapView().getChildAt(0);
            long down = SystemClock.uptimeMillis();
            map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y - 1, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y - 1, 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Await.until("the info window of " + mall.getTitle(), () -> mall.getParent().isInfoWindowShown());
            ((View) ((View) main.getMapView().getParent()).findViewById(R.id.tip_item_title).getParent()).performClick();
            open = Shadows.shadowOf(activity).getNextStartedActivity();
            opened.add(open.getStringExtra("mallId") + " " + open.getStringExtra("mallName") + " " + open.getStringExtra("cityCode"));
        }
        assertEquals("[1001 新世界百货 010, 1002 东方新天地 010]", opened.toString());

        IndoorMapActivity mall = Robolectric.buildActivity(IndoorMapActivity.class, open).setup().get();
        TextView floor = (TextView) mall.findViewById(R.id.titlebar_floor);
        Await.until("the first floor", () -> "B1".equals(floor.getText().toString()));
        assertEquals("东方新天地", ((TextView) mall.findViewById(R.id.titlebar_text)).getText().toString());
        // a drag on the plan brings 麦当劳 (the middle of its unit at 400,300) a quarter of the plan left of the middle, where a tap opens its popup
        MBSIndoorMapView plan = (MBSIndoorMapView) mall.findViewById(R.id.custom_map_layout_map_view);
        Await.until("the plan", () -> plan.mCustomMapView != null && plan.mCustomMapView.touchEnabled);
        int[] in = new int[2];
        plan.getLocationInWindow(in);
        float unit = plan.mCustomMapView.scale * mall.getResources().getDisplayMetrics().density;
        int spotX = in[0] + plan.getWidth() / 4, spotY = in[1] + plan.getHeight() / 2;
        float storeX = in[0] + 400 * unit - plan.mCustomMapView.getScrollX(), storeY = in[1] + 300 * unit - plan.mCustomMapView.getScrollY();
        View window = mall.getWindow().getDecorView();
        long d = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, spotX, spotY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(d, d + 50, MotionEvent.ACTION_MOVE, 2 * spotX - storeX, 2 * spotY - storeY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(d, d + 100, MotionEvent.ACTION_UP, 2 * spotX - storeX, 2 * spotY - storeY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(d + 200, d + 200, MotionEvent.ACTION_DOWN, spotX, spotY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(d + 200, d + 250, MotionEvent.ACTION_UP, spotX, spotY, 0));
        Await.until("the popup of the store tapped", () -> plan.mPopView.getVisibility() == View.VISIBLE);
        assertEquals("麦当劳", plan.mPopTitle.getText().toString());

        mall.findViewById(R.id.button_store_list).performClick();
        Intent list = Shadows.shadowOf(mall).getNextStartedActivity();
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, list).setup().get();
        ListView rows = (ListView) stores.findViewById(R.id.storelist_layout_list_view);
        Await.until("the stores", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("麦当劳", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.store_list_item_title)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        IndoorMapActivity atStore = Robolectric.buildActivity(IndoorMapActivity.class,
                Shadows.shadowOf(stores).getNextStartedActivity()).setup().get();
        MBSIndoorMapView indoor = (MBSIndoorMapView) atStore.findViewById(R.id.custom_map_layout_map_view);
        Await.until("the store's popup", () -> indoor.mPopView.getVisibility() == View.VISIBLE);
        Rect shown = new Rect();
        Await.until("the popup on the screen", () -> indoor.mPopView.getGlobalVisibleRect(shown)
                && shown.width() == indoor.mPopView.getWidth() && shown.height() == indoor.mPopView.getHeight());
        long t = SystemClock.uptimeMillis();
        indoor.mPopView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        indoor.mPopView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent detail = Shadows.shadowOf(atStore).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("麦当劳", detail.getStringExtra("StoreName"));
        // its 纠错: the store's name is wrong, and the right one is sent
        Activity store = Robolectric.buildActivity(StoreDetailActivity.class, detail).setup().get();
        store.findViewById(R.id.button_store_error_correction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.correction_error_shop_name).performClick();
        Dialog item = ShadowDialog.getLatestDialog();
        ((EditText) item.findViewById(R.id.correction_error_item_content)).setText("麦当劳东方新天地店");
        item.findViewById(R.id.correction_error_item_ok).performClick();
        Await.until("the correction is sent", () -> MbsServer.CORRECTIONS.toString()
                .contains("field=name&content=" + URLEncoder.encode("麦当劳东方新天地店", "UTF-8")));

        // a fix in Shanghai, a city without malls: the layer shows none there
        AppStart.locate(31.2304, 121.4737);
        main.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2304, 121.4737), 15));
        Await.until("Shanghai's malls are asked for", () -> MbsServer.REQUESTS.toString().contains("city=021"));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, mallsShown(main).size());
        assertEquals(1, MbsServer.REQUESTS.toString().split("city=021").length - 1); // asked once, not again and again
    }

    @Test
    public void backInAStoreSearchClearsItAndTheNextBackLeaves() throws Exception {
        MbsServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent list = new Intent().putExtra("cityCode", "010").putExtra("id", "1002").putExtra("nm", "东方新天地");
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, list).setup().get();
        ListView rows = (ListView) stores.findViewById(R.id.storelist_layout_list_view);
        Await.until("the stores", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        EditText search = (EditText) stores.findViewById(R.id.storelist_layout_search_edit_view);
        search.setText("麦");
        stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("", search.getText().toString());
        assertFalse(stores.isFinishing());
        stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        stores.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(stores.isFinishing());
    }

    private static List<KMarker> mallsShown(MapMainFragment main) {
        List<KMarker> malls = new ArrayList<>();
        for (KShapeOverlay overlay : ((KMapView) main.getMapView().getChildAt(0)).getMap().getOverlays()) {
            Marker marker = overlay instanceof KMarker ? ((KMarker) overlay).getParent() : null;
            if (marker != null && overlay.isVisible() && marker.getObject() != null
                    && marker.getObject().getClass().getEnclosingClass() == MapInroomOverlay.class) {
                malls.add((KMarker) overlay);
            }
        }
        return malls;
    }
}
