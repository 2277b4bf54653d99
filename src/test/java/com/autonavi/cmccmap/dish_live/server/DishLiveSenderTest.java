package com.autonavi.cmccmap.dish_live.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.cmccmap.dish_live.fragment.DishLiveShowFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.ApServer;

/** Job 12: a dish photo shared at a restaurant is kept by AP and shown on the restaurant's live page. */
@RunWith(RobolectricTestRunner.class)
public class DishLiveSenderTest {

    @Test
    public void sharedDishIsShownOnTheRestaurantsPage() throws Exception {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        File photo = new File(map.getCacheDir(), "dish.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        final ShareDishLiveResultBean[] shared = new ShareDishLiveResultBean[1];

        DishLiveSender.getSender().sendDishLive(map, "烤鸭皮脆肉嫩", "B000A9K3QW", "全聚德烤鸭店(前门店)", "110000",
                "116.397930,39.897614", Collections.singletonList(photo.getPath()), "东城区前门大街30号",
                new DishLiveSender.OnDishLiveShareListenner() {
                    public void onDishLiveSendStart() {
                    }

                    public void onDishLiveSendSucess(ShareDishLiveResultBean bean) {
                        shared[0] = bean;
                    }

                    public void onDishLiveSendError() {
                        throw new AssertionError("the share is refused");
                    }

                    public void onDishLiveSendEnd() {
                    }
                });
        Await.until("the share is kept", () -> shared[0] != null);
        assertTrue(shared[0].getPicIds().startsWith("pic"));

        ((IFragmentRouter) map).goFragment(DishLiveShowFragment.newInstance("B000A9K3QW", "全聚德烤鸭店(前门店)",
                "东城区前门大街30号", "116.397930,39.897614"), "DishLiveShowFragment", "DishLiveShowFragment");
        Await.until("the restaurant's page lists the share", () -> !descriptions(map).isEmpty());
        assertEquals(Collections.singletonList("烤鸭皮脆肉嫩"), descriptions(map));
    }

    /** The descriptions of the shares the page lists. */
    private static List<String> descriptions(FragmentActivity map) {
        List<String> descs = new ArrayList<>();
        ListAdapter shares = show(map) == null ? null : show(map).getView().<ListView>findViewById(R.id.content_list).getAdapter();
        for (int i = 0; shares != null && i < shares.getCount(); i++) {
            if (shares.getItem(i) instanceof GetShareListDishLiveResultBean.ShareListBean) {
                descs.add(((GetShareListDishLiveResultBean.ShareListBean) shares.getItem(i)).getDesc());
            }
        }
        return descs;
    }

    private static Fragment show(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment");
    }
}
