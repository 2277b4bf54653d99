package com.autonavi.jalnovio.cityinfo;

import static org.junit.Assert.assertEquals;

import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.config.DisclaimerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.ApServer;

/** Job 18: the city table is first filled from the bundled list, then replaced by the server's newer one. */
@RunWith(RobolectricTestRunner.class)
public class CityInfoManagerTest {

    @Test
    public void bundledCitiesAreReplacedByTheServersNewerList() {
        ApServer.start();
        DisclaimerConfig.instance().setConfig(false);
        CityInfoQuery cities = CityInfoQuery.getInstance();

        CityInfoManager.getInstance().updateCityInfo();
        Await.until("the bundled cities are loaded", () -> !cities.loadAll().isEmpty());
        CityInfoManager.getInstance().updateCityInfo();
        Await.until("the server's cities are loaded", () -> cities.queryByCityName("石家庄市", true) != null);

        assertEquals(5, cities.loadAll().size());
        assertEquals("2", cities.loadAll().get(0).getVersion());
    }
}
