package com.autonavi.jalnovio.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import localserver.ApServer;

/** Job 20: a recorded search is written to the track file, uploaded once, and the file dropped after the server's success. */
@RunWith(RobolectricTestRunner.class)
public class UserTrackTest {

    @Test
    public void recordedSearchIsUploadedOnce() throws Exception {
        ApServer.start();
        final List<JSONObject> uploads = ApServer.posted("user_upload", "poi_action_upload");
        final int before = uploads.size();
        UserTrack track = UserTrack.getInstance();

        track.searchTrack("王府井", 1, "北京市", 110000, new CDPoint(116.41, 39.91), new CDPoint(116.41, 39.91),
                "按钮", "", "普通", "1.0");
        track.record();
        final File file = new File(NaviUtilTools.getResourcesPath() + "/record/record.txt");
        Await.until("the track file is written", file::exists);
        track.uploadUserTrackInfo();
        Await.until("the track is uploaded and its file dropped", () -> uploads.size() == before + 1 && !file.exists());

        assertTrue(URLDecoder.decode(uploads.get(before).getString("data"), "UTF-8").contains("王府井"));
        track.uploadUserTrackInfo();
        assertEquals(before + 1, uploads.size());
    }
}
