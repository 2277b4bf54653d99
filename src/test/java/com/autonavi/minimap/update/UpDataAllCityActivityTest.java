package com.autonavi.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.update.offlinemap.CmOfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.internal.mapcore.MapJni;

import localserver.LocalServer;
import localserver.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Offline city maps, opened from Mine: the list comes from the map service; the current city is
 * fetched whole, the nation overview from its row of the 全部 tab, whose rows read 已下载 then, and
 * the 已下载 tab names both; a province not fetched offers its download; a
 * city paused part way goes on to the end, and a removed city leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
public class UpDataAllCityActivityTest {

    /** A slow network: the file is asked for, and comes only when let through. */
    private static final class Slow {
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch let = new CountDownLatch(1);

        Slow(String file) {
            LocalServer.register("/map/offline/data/" + file, exchange -> {
                asked.countDown();
                try {
                    let.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                new MapServer().handle(exchange);
            });
        }
    }

    @Test
    public void oneCityWholeAnotherPausedResumedAndRemoved() throws Exception {
        Intent offline = offlinePage();
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class, offline).setup().get();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        File saved = new File(MapJni.getSavepath());

        activity.findViewById(R.id.layout_group_item_down).performClick();
        Await.until("the current city is fetched", () -> manager.getItemByCityName("北京市").getState() == 6);
        OfflineMapCity beijing = manager.getItemByCityName("北京市");
        assertEquals(100, beijing.getCompleteCode());
        assertTrue(manager.getDownloadOfflineMapCityList().contains(beijing));
        assertEquals(4096, new File(saved, "10_2.dat.KWI").length());
        assertEquals(2048, new File(saved, "4539002_3.dat.KWI").length());
        assertNotNull(manager.getItemByCityCode("0755"));

        // the 全部 tab lists the nation overview, the municipalities and the provinces; the
        // overview is fetched from its row
        ExpandableListView all = (ExpandableListView) fragment(activity, AllCityFragment.class).getView()
                .findViewById(R.id.cityList);
        List<String> listed = rows(all, R.id.category_group_item);
        // a province none of whose cities is fetched offers its download
        View guangdong = all.getChildAt(listed.indexOf("广东"));
        assertEquals("", ((TextView) guangdong.findViewById(R.id.group_item_down)).getText().toString());
        assertTrue(guangdong.findViewById(R.id.layout_group_item_down).isEnabled());
        all.getChildAt(listed.indexOf("全国概要图")).findViewById(R.id.layout_group_item_down).performClick();
        Await.until("the overview is fetched", () -> manager.getItemByCityName("全国概要图").getState() == 6);
        assertEquals(4096, new File(saved, "1000_2.dat.KWI").length());
        // a fetched city's row reads 已下载, in the list and in the current city's row
        List<String> states = rows(all, R.id.group_item_down);
        assertEquals("已下载", states.get(listed.indexOf("全国概要图")));
        assertEquals("已下载", states.get(listed.indexOf("北京市")));
        View current = fragment(activity, AllCityFragment.class).getView().findViewById(R.id.offline_mycity_linearlayout);
        assertTrue(((TextView) current.findViewById(R.id.category_group_item)).getText().toString().startsWith("北京市 (已下载)"));
        Collections.sort(listed);
        assertEquals(Arrays.asList("上海市", "全国概要图", "北京市", "广东"), listed);
        // the 已下载 tab names each city fetched
        activity.findViewById(R.id.more_tab_item_done).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View done = fragment(activity, DoneLoadFragment.class).getView();
        assertEquals(Arrays.asList("全国概要图", "北京市"), rows((ListView) done.findViewById(R.id.updateList), R.id.name));

        // paused with its first file, then removed: nothing of it stays
        pausedAtTwoThirds(activity, "广州市", "020", new Slow("4413001"));
        activity.onRemoveCity("广州市", "020");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getItemByCityName("广州市").getState());
        assertEquals(Arrays.asList(), files(saved, "20_", "4413001_"));

        // paused with its first file, resumed to the end, then removed
        pausedAtTwoThirds(activity, "上海市", "021", new Slow("4612001"));
        // the 全部 tab's row of a paused city reads so
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View shanghai = all.getExpandableListAdapter().getGroupView(
                rows(all, R.id.category_group_item).indexOf("上海市"), false, null, all);
        assertEquals(activity.getString(R.string.download_statepause),
                ((TextView) shanghai.findViewById(R.id.group_item_down)).getText().toString());
        activity.onRestartCity("上海市", "021");
        Await.until("Shanghai goes on to the end", () -> manager.getItemByCityName("上海市").getState() == 6);
        assertEquals(100, manager.getItemByCityName("上海市").getCompleteCode());
        assertEquals(Arrays.asList("21_2.dat.KWI", "4612001_3.dat.KWI"), files(saved, "21_", "4612001_"));
        activity.onRemoveCity("上海市", "021");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, manager.getItemByCityName("上海市").getState());
        assertEquals(Arrays.asList(), files(saved, "21_", "4612001_"));
        assertEquals(6, manager.getItemByCityName("北京市").getState());
    }

    @Test
    public void aCityRemovedFromTheDoneTabLeavesNoOtherChecked() throws Exception {
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class, offlinePage()).setup().get();
        CmOfflineMapManager manager = CmOfflineMapManager.getInstance();
        List<String> cities = Arrays.asList("北京市", "上海市", "全国概要图");
        for (String city : cities) {
            if (manager.getItemByCityName(city).getState() != 6) {
                activity.onDownCity(city, manager.getItemByCityName(city).getCode());
                Await.until(city + " is fetched", () -> manager.getItemByCityName(city).getState() == 6);
            }
        }
        activity.findViewById(R.id.more_tab_item_done).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView done = (ListView) fragment(activity, DoneLoadFragment.class).getView().findViewById(R.id.updateList);
        assertEquals(3, rows(done, R.id.name).size());

        // the middle city is checked and removed
        done.getOnItemLongClickListener().onItemLongClick(done, done.getChildAt(1), 1, 1);
        activity.findViewById(R.id.btn_delselect).performClick();
        for (int id : new int[] {R.id.dialog_button_positive, R.id.dialog_button_negative, R.id.dialog_button_neutral}) {
            TextView button = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
            if (button.getText().toString().equals(activity.getString(R.string.sure))) {
                button.performClick();
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(done, R.id.name).size());

        // checking the first again leaves the second, which took the removed row's place, unchecked
        done.getOnItemLongClickListener().onItemLongClick(done, done.getChildAt(0), 0, 0);
        rows(done, R.id.name);
        assertFalse(((CheckBox) done.getChildAt(1).findViewById(R.id.management_checkbox)).isChecked());
        for (String city : cities) {
            activity.onRemoveCity(city, manager.getItemByCityName(city).getCode());
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start, Mine's offline maps: the intent of the page it opens. */
    static Intent offlinePage() throws Exception {
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_mine).performClick();
        Await.until("Mine opens", () -> map.findViewById(R.id.iv_myoffline_data) != null);
        map.findViewById(R.id.iv_myoffline_data).performClick();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The city is fetched; the user pauses it while its second file is on the way. */
    private static void pausedAtTwoThirds(UpDataAllCityActivity activity, String city, String code, Slow second)
            throws InterruptedException {
        // the download screen shows a city's progress at most once a second
        Thread.sleep(1100);
        activity.onDownCity(city, code);
        // the user sees the row 下载中 before tapping its pause
        Await.until(city + "'s second file is asked for", () -> second.asked.getCount() == 0
                && CmOfflineMapManager.getInstance().getItemByCityName(city).getState() == 1);
        activity.onPauseCity(city, code);
        second.let.countDown();
        Await.until(city + " is paused", () -> CmOfflineMapManager.getInstance().getItemByCityName(city).getState() == 2);
        assertEquals(66, CmOfflineMapManager.getInstance().getItemByCityName(city).getCompleteCode());
    }

    /** The tab's fragment that the pager shows. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Draws the list on a phone's screen and gives the text of each row's view of that id. */
    static List<String> rows(ViewGroup list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The files in the save path that start so, by name. */
    private static List<String> files(File dir, String... starts) {
        List<String> found = new ArrayList<>();
        for (String name : dir.list()) {
            for (String start : starts) {
                if (name.startsWith(start)) {
                    found.add(name);
                }
            }
        }
        Collections.sort(found);
        return found;
    }
}
