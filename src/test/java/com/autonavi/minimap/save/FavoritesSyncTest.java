package com.autonavi.minimap.save;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Favourite sync: a signed-in user's favourites go up to the server when the favourites are first
 * opened, and come back to a phone of the same user that has none.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {

    @Test
    public void favouritesGoUpAndComeBack() {
        // a China Mobile SIM
        ShadowTelephonyManager sim = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        sim.setLine1Number("13900139000");
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        List<Activity> passed = AppStart.launch();
        FragmentActivity map = (FragmentActivity) passed.get(passed.size() - 1);
        Await.until("the device's number is signed in", () -> CMLoginManager.instance().isLogin());
        // saved on the POI page, which marks the favourites for upload
        FavoriteDataBaseHelper favourites = FavoriteDataBaseHelper.newInstance();
        favourites.saveFavoriteBean(FavoritesActivityTest.poi("B000A83M61", "天安门", 39.908692, 116.397477));
        favourites.saveFavoriteBean(FavoritesActivityTest.poi("B000A7BD6C", "王府井百货大楼", 39.914176, 116.410829));
        FavoritesActivity.IsFirst = true;

        openFavourites(map);
        Await.until("the favourites are synced", () -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));

        // the phone loses them; at its next start the app signs the user in and pulls them back
        for (FavoriteBean favourite : favourites.getAllData()) {
            favourites.delete(favourite);
        }
        passed = AppStart.launch();
        Await.until("the favourites come back", () -> favourites.getRecordCount() == 2);
        ListView list = (ListView) openFavourites((FragmentActivity) passed.get(passed.size() - 1)).findViewById(R.id.listView);
        Shadows.shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
    }

    /** Mine, then My favourites. */
    private static FavoritesActivity openFavourites(FragmentActivity map) {
        map.findViewById(R.id.btn_mine).performClick();
        Await.until("Mine opens", () -> map.findViewById(R.id.iv_myfavorites) != null);
        map.findViewById(R.id.iv_myfavorites).performClick();
        return Robolectric.buildActivity(FavoritesActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }
}
