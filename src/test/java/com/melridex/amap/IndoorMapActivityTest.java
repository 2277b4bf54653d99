package com.melridex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

import localserver.MbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The indoor map job: a mall opened from the indoor layer shows its floors, then its store list. */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapActivityTest {

    @Test
    public void aMallShowsItsFloorsAndItsStores() throws Exception {
        MbsServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the extras the indoor layer's mall marker passes
        Intent open = new Intent().putExtra("mallId", "1001").putExtra("mallName", "新世界百货").putExtra("cityCode", "110000");
        IndoorMapActivity mall = Robolectric.buildActivity(IndoorMapActivity.class, open).setup().get();
        AdapterView<?> floors = (AdapterView<?>) mall.findViewById(R.id.hlv_floor_switch_control);
        waitFor(() -> floors.getAdapter() != null && floors.getAdapter().getCount() == 2);
        assertEquals("新世界百货", ((TextView) mall.findViewById(R.id.titlebar_text)).getText().toString());
        TextView floor = (TextView) mall.findViewById(R.id.titlebar_floor);
        waitFor(() -> "F1".equals(floor.getText().toString()));

        mall.findViewById(R.id.button_store_list).performClick();
        Intent list = Shadows.shadowOf(mall).getNextStartedActivity();
        StoreListActivity stores = Robolectric.buildActivity(StoreListActivity.class, list).setup().get();
        ListView rows = (ListView) stores.findViewById(R.id.storelist_layout_list_view);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        StringBuilder names = new StringBuilder();
        Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.append(((TextView) adapter.getView(i, null, rows).findViewById(R.id.store_list_item_title)).getText()).append(' ');
        }
        assertEquals("星巴克 周大福 优衣库 ", names.toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }
}
