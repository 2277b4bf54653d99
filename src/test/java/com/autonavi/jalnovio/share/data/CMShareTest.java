package com.autonavi.jalnovio.share.data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share read from a JSON reply keeps what the reply says of it. */
@RunWith(RobolectricTestRunner.class)
public class CMShareTest {

    @Test
    public void jsonShareKeepsItsContentType() throws Exception {
        CMShare share = new CMShare();
        share.parseSource(new JSONObject("{\"id\":\"r1\",\"phone\":\"13800138000\",\"content\":\"北京站\","
                + "\"read_flag\":0,\"sharemethod\":1,\"contenttype\":\"1\"}"));
        assertEquals(CMShare.LOCATION_SHARE, share.getContentType());
    }
}
