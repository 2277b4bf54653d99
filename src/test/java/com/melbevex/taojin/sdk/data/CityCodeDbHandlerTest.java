package com.melbevex.taojin.sdk.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city table read through one handler: a city's code, then the list of provinces. */
@RunWith(RobolectricTestRunner.class)
public class CityCodeDbHandlerTest {

    @Test
    public void handlerStillReadsAfterACityCodeIsLookedUp() {
        CityCodeDbHandler handler = new CityCodeDbHandler(RuntimeEnvironment.getApplication());

        assertEquals("110000", handler.getGid("北京市"));
        assertEquals(4, handler.listProvince().size());
        handler.close();
    }
}
