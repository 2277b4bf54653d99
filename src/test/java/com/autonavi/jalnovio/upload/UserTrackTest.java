package com.autonavi.jalnovio.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

    /** Without external storage the track file is written under the app's own files. */
    @Test
    public void withoutStorageTheTrackIsWrittenInTheAppFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UserTrack track = UserTrack.getInstance();

        track.searchTrack("王府井", 1, "北京市", 110000, new CDPoint(116.41, 39.91), new CDPoint(116.41, 39.91),
                "按钮", "", "普通", "1.0");
        track.record();
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "jalnovio/record/record.txt");
        Await.until("the track file is written in the app's files", file::exists);
    }

    /** A search is written with its no-place marker; places acted on later are added to the search, each with its own actions. */
    @Test
    public void recordKeepsItsFieldsAndEachPlaceItsActions() throws Exception {
        final File file = new File(NaviUtilTools.getResourcesPath() + "/record/record.txt");
        file.delete();
        UserTrack track = UserTrack.getInstance();

        track.searchTrack("王府井", 1, "北京市", 110000, new CDPoint(116.41, 39.91), new CDPoint(116.41, 39.91),
                "按钮", "", "普通", "1.0");
        track.record();
        Await.until("the search is written",
                () -> file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() == 1);
        track.poi("A", 5, 0, UserTrack.POI_TYPE);
        track.poi("B", 5, 1, UserTrack.MAP_TYPE);
        track.poi("A", 5, 0, UserTrack.NAVI_TYPE);
        track.record();
        Await.until("both records are written",
                () -> file.exists() && Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).size() == 2);
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        file.delete();

        String search = URLDecoder.decode(lines.get(0), "UTF-8");
        assertTrue(search, search.endsWith(",1.0,F,0"));
        String head = search.substring(0, search.length() - ",F,0".length());
        assertEquals(head + ",T,2,A,5|1,1001000000,B,5|2,0100000000", URLDecoder.decode(lines.get(1), "UTF-8"));
    }
}
