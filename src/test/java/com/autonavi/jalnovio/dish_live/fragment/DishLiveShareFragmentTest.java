package com.autonavi.jalnovio.dish_live.fragment;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.autonavi.cmccmap.dish_live.activity.DishLiveActivity;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.Camera;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import localserver.ApServer;

/** Job 12: dish photos posted through the share screen, each at the restaurant found where the photo is taken. */
@RunWith(RobolectricTestRunner.class)
public class DishLiveShareFragmentTest {

    @Test
    public void twoDishesArePostedAtTheRestaurantFoundNearby() throws Exception {
        AppStart.launch();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.8976);
        fix.setLongitude(116.3979);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        final FragmentActivity dish = Robolectric.buildActivity(DishLiveActivity.class).setup().get();

        for (final String desc : new String[] {"烤鸭皮脆肉嫩", "鸭架汤鲜"}) {
            dish.findViewById(R.id.btn_tkphoto).performClick();
            Camera.answer(dish);
            Await.until("the share screen finds the restaurant", () -> dish.getSupportFragmentManager()
                    .findFragmentByTag("DishLiveShareFragment") != null && dish.findViewById(R.id.send).isEnabled());
            assertEquals("全聚德烤鸭店(前门店)", ((TextView) dish.findViewById(R.id.rdlv_roadname)).getText().toString());
            ((EditText) dish.findViewById(R.id.share_context)).setText(desc);
            dish.findViewById(R.id.send).performClick();
            Await.until("the post is kept", () -> ApServer.posted("road_live", "share_food_image").size() > 0
                    && desc.equals(last(ApServer.posted("road_live", "share_food_image")).optString("fsDesc")));
            dish.onBackPressed();
        }
        List<JSONObject> posts = ApServer.posted("road_live", "share_food_image");
        assertEquals("B000A9K3QW", posts.get(0).optString("poiId"));
        assertEquals("B000A9K3QW", posts.get(1).optString("poiId"));
    }

    private static JSONObject last(List<JSONObject> posts) {
        return posts.get(posts.size() - 1);
    }
}
