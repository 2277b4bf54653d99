package com.autonavi.jalnovio.dish_live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.cmccmap.dish_live.activity.DishLiveActivity;
import com.autonavi.cmccmap.dish_live.adapter.MorePictureAdapter;
import com.autonavi.cmccmap.dish_live.fragment.MapDishLiveFragment;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.Camera;
import com.autonavi.jalnovio.MapFinger;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.view.viewinterface.JavaScriptInterface;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.ApServer;

/**
 * Job 10: dish photos posted through the share screen, each at the restaurant found where the photo is taken; a web
 * page then lists the restaurant's dish pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class DishLiveShareFragmentTest {

    @Test
    public void twoDishesArePostedAtTheRestaurantFoundNearby() throws Exception {
        // this phone's number is signed in at the first start
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        List<Activity> passed = AppStart.launch();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppStart.locate(39.9107, 116.4104);
        // the main map's live board opens dish live
        passed.get(passed.size() - 1).findViewById(R.id.btn_dishlive).performClick();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DishLiveActivity.class.getName(), opened.getComponent().getClassName());
        final FragmentActivity dish = Robolectric.buildActivity(DishLiveActivity.class, opened).setup().get();

        for (final String desc : new String[] {"涮羊肉鲜嫩", "麻酱香浓"}) {
            final int posted = ApServer.posted("road_live", "share_food_image").size();
            dish.findViewById(R.id.btn_tkphoto).performClick();
            Camera.answer(dish);
            Await.until("the share screen finds the restaurant", () -> dish.getSupportFragmentManager()
                    .findFragmentByTag("DishLiveShareFragment") != null && dish.findViewById(R.id.send).isEnabled());
            assertEquals("东来顺饭庄(王府井店)", ((TextView) dish.findViewById(R.id.rdlv_roadname)).getText().toString());
            ((EditText) dish.findViewById(R.id.share_context)).setText(desc);
            dish.findViewById(R.id.send).performClick();
            Await.until("the post is kept", () -> ApServer.posted("road_live", "share_food_image").size() > posted);
            dish.onBackPressed();
        }
        dish.finish();

        // the dish map opened afresh: the restaurant's marker opens its page, which lists both dishes
        final FragmentActivity again = Robolectric.buildActivity(DishLiveActivity.class).setup().get();
        final MapDishLiveFragment map = (MapDishLiveFragment) again.getSupportFragmentManager().findFragmentByTag("MapDishLiveFragment");
        map.getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.911690, 116.410390), 15));
        Await.until("the restaurant's page lists both dishes", () -> MapFinger.tapped(map, 39.911690, 116.410390,
                descriptions(again).equals(Arrays.asList("麻酱香浓", "涮羊肉鲜嫩"))));

        // a web page asks for the restaurant's dish pictures: both dishes' pictures, on one row
        FragmentActivity main = (FragmentActivity) passed.get(passed.size() - 1);
        main.findViewById(R.id.btn_local).performClick();
        Await.until("the local page opens", () -> main.findViewById(R.id.webview) != null);
        ((JavaScriptInterface) Shadows.shadowOf((WebView) main.findViewById(R.id.webview)).getJavascriptInterface("jalnovio"))
                .ClientJalnoVio("{\"type\":\"show_dishlivepic\",\"poiid\":\"B000A85WA9\"}");
        Await.until("the pictures are listed", () -> main.findViewById(R.id.dl_content_list) != null
                && pictures(main).getCount() > 0);
        assertEquals(1, pictures(main).getCount());
        assertTrue(pictures(main).getItem(1).contains("function=get_thumb_by_picid"));
    }

    @Test
    public void cameraOpensOnceTheUserAllowsIt() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
        AppStart.launch();
        final FragmentActivity dish = Robolectric.buildActivity(DishLiveActivity.class).setup().get();
        // the camera is not allowed yet: the photo button asks for it, and the user allows it
        dish.findViewById(R.id.btn_tkphoto).performClick();
        Await.until("the camera permission is asked for", () -> Shadows.shadowOf(dish).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(dish).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the system's permission dialog, which the user answers
        Shadows.shadowOf(dish).getNextStartedActivityForResult();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        dish.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Camera.answer(dish);
    }

    /** The more-pictures page's pictures, two a row. */
    private static MorePictureAdapter pictures(FragmentActivity map) {
        ListAdapter shown = ((ListView) map.findViewById(R.id.dl_content_list)).getAdapter();
        return (MorePictureAdapter) ((HeaderViewListAdapter) shown).getWrappedAdapter();
    }

    /** The descriptions of the dishes the restaurant's page lists. */
    private static List<String> descriptions(FragmentActivity dish) {
        List<String> descs = new ArrayList<>();
        Fragment show = dish.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment");
        ListAdapter shares = show == null || show.getView() == null ? null
                : show.getView().<ListView>findViewById(R.id.content_list).getAdapter();
        for (int i = 0; shares != null && i < shares.getCount(); i++) {
            if (shares.getItem(i) instanceof GetShareListDishLiveResultBean.ShareListBean) {
                descs.add(((GetShareListDishLiveResultBean.ShareListBean) shares.getItem(i)).getDesc());
            }
        }
        return descs;
    }

    @Test
    public void theGalleryCountsThePicturesLeftAfterADelete() throws Exception {
        // the share screen's three photos open in the gallery at the first; the user deletes it
        ArrayList<String> photos = new ArrayList<>(Arrays.asList("/sdcard/dish1.jpg", "/sdcard/dish2.jpg", "/sdcard/dish3.jpg"));
        Intent shown = new Intent(RuntimeEnvironment.getApplication(), com.autonavi.cmccmap.roadlive.activity.GalleryActivity.class)
                .putExtra("GalleryActivity.index", 0).putStringArrayListExtra("GalleryActivity.Path", photos)
                .putExtra("GalleryActivity.delete", true);
        Activity gallery = Robolectric.buildActivity(com.autonavi.cmccmap.roadlive.activity.GalleryActivity.class, shown).setup().get();
        assertEquals("1/3", ((TextView) gallery.findViewById(R.id.txtswitch_number)).getText().toString());
        gallery.findViewById(R.id.title_delete).performClick();
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.txtswitch_number)).getText().toString());
    }
}
