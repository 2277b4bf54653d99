package com.autonavi.jalnovio.roadlive.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.autonavi.jalnovio.roadlive.fragment.RoadLiveDisplayFragment;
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

/** Job 11: a road photo shared with its description is kept by AP and shown on the road's live page. */
@RunWith(RobolectricTestRunner.class)
public class RoadLiveSenderTest {

    @Test
    public void sharedRoadPhotoIsShownOnTheRoadsPage() throws Exception {
        ApServer.start();
        List<Activity> passed = AppStart.launch();
        final FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        File photo = new File(map.getCacheDir(), "road.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        final ShareRoadLiveResultBean[] shared = new ShareRoadLiveResultBean[1];

        RoadLiveSender.getSender().sendRoadLiveShare(map, "长安街东行缓慢", "R110101", "长安街", "东单-王府井",
                Collections.singletonList("file://" + photo.getPath()), "116.418 39.908;116.411 39.908",
                new RoadLiveSender.OnRoadLiveShareListenner() {
                    public void onRoadLiveSendStart() {
                    }

                    public void onRoadLiveSendSucess(ShareRoadLiveResultBean bean) {
                        shared[0] = bean;
                    }

                    public void onRoadLiveSendError() {
                        throw new AssertionError("the share is refused");
                    }

                    public void onRoadLiveSendEnd() {
                    }
                });
        Await.until("the share is kept", () -> shared[0] != null);
        assertTrue(shared[0].getPicIds().startsWith("pic"));

        ((IFragmentRouter) map).goFragment(RoadLiveDisplayFragment.newInstance("R110101", "长安街", "东单-王府井",
                "116.414,39.908"), "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
        Await.until("the road's page lists the share", () -> !descriptions(map).isEmpty());
        assertEquals(Collections.singletonList("长安街东行缓慢"), descriptions(map));
    }

    /** The descriptions of the shares the page lists. */
    private static List<String> descriptions(FragmentActivity map) {
        List<String> descs = new ArrayList<>();
        ListAdapter shares = display(map) == null ? null : display(map).getView().<ListView>findViewById(R.id.content_list).getAdapter();
        for (int i = 0; shares != null && i < shares.getCount(); i++) {
            if (shares.getItem(i) instanceof EventByRoadIdBean.EventListBean) {
                descs.add(((EventByRoadIdBean.EventListBean) shares.getItem(i)).getDesc());
            }
        }
        return descs;
    }

    private static Fragment display(FragmentActivity map) {
        return map.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment");
    }
}
