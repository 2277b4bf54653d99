package com.autonavi.jalnovio.cross;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.autonavi.cmccmap.cross.data.CrossDataManager;
import com.autonavi.cmccmap.cross.data.CrossMapInfo;
import com.autonavi.jalnovio.Await;
import com.autonavi.jalnovio.cross.data.CrossDataBean;
import com.autonavi.jalnovio.cross.data.CrossDataBeanState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.ApServer;
import localserver.HmpServer;

/** Job 17: the junction-image page fetches the data list over HMP, and a city's package downloads by range. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabLayoutTest {

    @Test
    public void dataListIsFetchedAndACityDownloaded() {
        ApServer.start();
        HmpServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new DownloadTabLayout(host).showLayout();
        Await.until("the junction-image data list is stored", () -> CrossDataManager.instance().getCrossMapInfo() != null
                && CrossDataManager.instance().getCrossMapInfo().getHotCityCrossData() != null);
        CrossMapInfo list = CrossDataManager.instance().getCrossMapInfo();
        assertEquals("广东省", list.getProvinceCrossData()[0].getProvinceCrossData().getBeanName());
        assertEquals(2, list.getProvinceCrossData()[0].getCityCrossDatas().length);

        final CrossDataBean beijing = list.getHotCityCrossData()[0].getCityCrossData();
        assertEquals("北京市", beijing.getBeanName());
        CrossDataManager.instance().addDownload(beijing);
        Await.until("Beijing's junction images are downloaded",
                () -> beijing.getState() == CrossDataBeanState.downloaded);
    }
}
