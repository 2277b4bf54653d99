package com.autonavi.jalnovio.act;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.autonavi.cmccmap.net.msp.MoreCheckRequester;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ShownTexts;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.msp.AppInfo;
import com.autonavi.jalnovio.ui.fragment.MapPoisFragment;
import com.autonavi.minimap.AppStart;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.util.List;

/** More services: the city's services from the AP server and the apps from the MSP server; a service opens its search. */
@RunWith(RobolectricTestRunner.class)
public class ToolBoxFragmentTest {

    /** Starts the app and opens 我的 → more services until it shows the given texts. */
    private static MapActivity openMoreServices(String what, List<String> shown) {
        List<Activity> passed = AppStart.launch();
        MapActivity map = (MapActivity) passed.get(passed.size() - 1);
        map.findViewById(R.id.btn_mine).performClick();
        Await.until("the mine page", () -> map.findViewById(R.id.iv_moresever) != null);
        map.findViewById(R.id.iv_moresever).performClick();
        Await.until(what, () -> {
            Fragment page = map.getSupportFragmentManager().findFragmentByTag("ToolBoxFragment");
            return page != null && ShownTexts.of(page.getView()).containsAll(shown);
        });
        return map;
    }

    @Test
    public void cityServicesAndAppsAreListed() {
        MapActivity map = openMoreServices("Beijing's services and the apps", List.of("你在哪", "火车站", "景点导游", "实时公交", "云相册"));
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("ToolBoxFragment");

        GridView services = (GridView) page.getView().findViewById(R.id.install_tools);
        services.performItemClick(services.getAdapter().getView(1, null, services), 1, 1);
        Fragment[] found = new Fragment[1];
        Await.until("the stations", () -> (found[0] = map.getSupportFragmentManager().findFragmentByTag("MapPoisFragment")) != null);
        PoiList stations = (PoiList) found[0].getArguments().getSerializable(MapPoisFragment.BUNDLE_POIS);
        assertEquals("北京站", stations.get(0).getmName());
        assertEquals("北京西站", stations.get(1).getmName());
    }

    @Test
    public void anAppWithoutItsUpdateTimeTakesNoFieldsOfTheNext() throws Exception {
        AppStart.launch();
        String xml = "<Applications><Application><AppID>3001</AppID></Application>"
                + "<Application><AppID>3002</AppID><UpdateTime>20170612090000</UpdateTime></Application></Applications>";
        MoreCheckRequester requester = new MoreCheckRequester(RuntimeEnvironment.getApplication(), "",
                UserInfoManager.instance().getUserInfo(), LoginManager.instance().getRequestInfo(), AppInfo.AppType.recommendApp);

        AppInfo[] apps = requester.deserialize(new ByteArrayInputStream(xml.getBytes("GBK")));

        assertEquals(1, apps.length);
        assertEquals("3002", apps[0].getAppId());
        assertEquals(RequestInfo.convertStrTimeToLong("20170612090000"), apps[0].getUpdateTime().longValue());
    }

    @Test
    public void anInstalledAppWithAnAdaptiveIconIsListed() {
        // the album app is installed, with an adaptive icon as on newer Android versions
        PackageInfo album = new PackageInfo();
        album.packageName = "com.example.album";
        album.applicationInfo = new ApplicationInfo();
        album.applicationInfo.packageName = "com.example.album";
        ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(album);
        packages.setUnbadgedApplicationIcon("com.example.album",
                new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.BLUE)));

        openMoreServices("the apps", List.of("云相册"));
    }
}
