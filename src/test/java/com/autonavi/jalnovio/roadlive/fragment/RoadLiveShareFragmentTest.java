package com.autonavi.jalnovio.roadlive.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.Camera;
import com.autonavi.jalnovio.MapFinger;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.autonavi.jalnovio.roadlive.activity.GalleryActivity;
import com.autonavi.jalnovio.roadlive.activity.RoadLiveActivity;
import com.autonavi.minimap.AppStart;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.ApServer;

/** Job 9: road-live posts through the share screen; comments and likes kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class RoadLiveShareFragmentTest {

    @Test
    public void postsFromTheShareScreenWithTheirCommentsAndLikesAreKept() throws Exception {
        // this phone's number is signed in at the first start
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        List<Activity> passed = AppStart.launch();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppStart.locate(39.9135, 116.4105);
        // the main map's live board opens road live
        passed.get(passed.size() - 1).findViewById(R.id.btn_roadlive).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RoadLiveActivity.class.getName(), opened.getComponent().getClassName());
        final FragmentActivity live = Robolectric.buildActivity(RoadLiveActivity.class, opened).setup().get();
        live.findViewById(R.id.btn_tkphoto).performClick();
        Camera.answer(live);
        Await.until("the share screen is open", () -> live.getSupportFragmentManager().findFragmentByTag("RoadLiveShareFragment") != null
                && live.findViewById(R.id.send) != null && live.findViewById(R.id.send).isEnabled());
        // without its photo, which the user deletes in the gallery, the post cannot be sent
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView pictures = live.findViewById(R.id.grid_view);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult shown = Shadows.shadowOf(live).getNextStartedActivityForResult();
        Activity gallery = Robolectric.buildActivity(GalleryActivity.class, shown.intent).setup().get();
        gallery.findViewById(R.id.title_delete).performClick();
        Shadows.shadowOf(live).receiveResult(shown.intent, Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultIntent());
        assertFalse(live.findViewById(R.id.send).isEnabled());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        Camera.answer(live);
        assertTrue(live.findViewById(R.id.send).isEnabled());

        ((EditText) live.findViewById(R.id.share_context)).setText("王府井大街北行缓慢");
        live.findViewById(R.id.send).performClick();
        Await.until("the post is kept", () -> ApServer.posted("road_live", "share_road_image").size() == 1);

        live.finish();

        FragmentActivity again = openRoadPage();
        Fragment page = again.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment");
        page.getView().findViewById(R.id.comment_layout).performClick();
        ((EditText) page.getView().findViewById(R.id.roadlive_edit)).setText("谢谢提醒");
        page.getView().findViewById(R.id.roadlive_send).performClick();
        Await.until("the comment is kept", () -> ApServer.posted("road_live", "comment_road_image").size() == 1);
        page.getView().findViewById(R.id.good_layout).performClick();
        Await.until("the like is kept", () -> ApServer.posted("road_live", "thumb_image").size() == 1);
        again.finish();

        EventByRoadIdBean.EventListBean post = posts(openRoadPage()).get(0);
        assertEquals("谢谢提醒", post.getCommentList().get(0).getComment());
        assertEquals("true", post.getIsThumb());
        assertEquals(1, post.getThumbList().size());
    }

    @Test
    public void cameraOpensOnceTheUserAllowsIt() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        final FragmentActivity live = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        // the camera is not allowed yet: the photo button asks for it, and the user allows it
        live.findViewById(R.id.btn_tkphoto).performClick();
        Await.until("the camera permission is asked for", () -> Shadows.shadowOf(live).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(live).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the system's permission dialog, which the user answers
        Shadows.shadowOf(live).getNextStartedActivityForResult();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        live.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera.answer(live);
    }

    /** The road-live map opened afresh: the road's marker opens the road's page, which lists the post the server keeps. */
    private static FragmentActivity openRoadPage() {
        final FragmentActivity live = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        final MapRoadLiveFragment map = (MapRoadLiveFragment) live.getSupportFragmentManager().findFragmentByTag("MapRoadLiveFragment");
        // the user zooms in on Wangfujing
        map.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.912, 116.411), 15));
        Await.until("the road's page lists the post", () -> MapFinger.tapped(map, 39.912, 116.411, !posts(live).isEmpty())
                && "王府井大街北行缓慢".equals(posts(live).get(0).getDesc()));
        // the page is laid out at the next frame
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return live;
    }

    /** The posts the road's page lists from the server. */
    private static List<EventByRoadIdBean.EventListBean> posts(FragmentActivity live) {
        List<EventByRoadIdBean.EventListBean> shown = new ArrayList<>();
        Fragment page = live.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment");
        ListAdapter posts = page == null || page.getView() == null ? null
                : page.getView().<ListView>findViewById(R.id.content_list).getAdapter();
        for (int i = 0; posts != null && i < posts.getCount(); i++) {
            if (posts.getItem(i) instanceof EventByRoadIdBean.EventListBean) {
                shown.add((EventByRoadIdBean.EventListBean) posts.getItem(i));
            }
        }
        return shown;
    }
}
