package com.autonavi.cmccmap.net.ap.requester.group_poilist_search;

import static org.junit.Assert.assertEquals;

import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grouped POI search as it is posted to AP. */
@RunWith(RobolectricTestRunner.class)
public class GroupPoiSearchRequesterTest {

    @Test
    public void theRangeSetOnTheBuilderIsSent() throws Exception {
        GroupPoiSearchRequester requester = new GroupPoiSearchBuilder(RuntimeEnvironment.getApplication())
                .setKeyword("停车场").setRange(500).build();

        assertEquals("500", new JSONObject(requester.serialize(null)).getString("range"));
    }
}
