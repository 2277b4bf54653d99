package com.jalnovio.navi.offline.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.autonavi.jalnovio.Await;
import com.jalnovio.navi.config.ConfigManager;
import com.obnofen.api.navi.offline.OfflineManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A downloaded city package whose unzip fails. */
@RunWith(RobolectricTestRunner.class)
public class OfflineManagerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aPackageThatCannotBeUnzippedIsReportedAsADataFailureAndNotKeptAsDownloaded() throws Exception {
        File download = tmp.newFolder("download");
        ConfigManager.getInstance().init();
        ConfigManager.getInstance().updateAll(Collections.<ConfigManager.UrlKey, String>emptyMap(),
                Collections.singletonMap(ConfigManager.PathKey.OfflinePath, tmp.getRoot().getPath()),
                Collections.<ConfigManager.ConfigKey, String>emptyMap(),
                Collections.<ConfigManager.EnvType, String>emptyMap());
        StringBuilder list = new StringBuilder("<data version=\"1\" code=\"1\"><preInfo version=\"1\">"
                + "<name>ProvA</name><code>100</code><cityInfo version=\"1\"><name>CityB</name><code>101</code>"
                + "</cityInfo></preInfo></data>");
        while (list.length() < 700 * 1024) {
            list.append("                                                                ");
        }
        FileOutputStream out = new FileOutputStream(new File(download, "data_list_id.xml"));
        out.write(list.toString().getBytes("utf-8"));
        out.close();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, 9);
                exchange.getResponseBody().write("not a zip".getBytes("utf-8"));
                exchange.close();
            }
        });
        server.start();
        final List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        OfflineManagerImpl offline = new OfflineManagerImpl(RuntimeEnvironment.getApplication(),
                new OfflineManager.OfflineDownloadListener() {
                    public void onDownload(int status, int complete, String name) {
                        statuses.add(status);
                    }

                    public void onCheckUpdate(boolean hasNew, String name) {
                    }

                    public void onRemove(boolean success, String name, String code) {
                    }
                }, new OfflineManager.OfflineLoadedListener() {
                    public void onLoaded(boolean done) {
                    }
                });

        DownloadManager.getInstance().addDownloadTask(new DownLoadTask.Builder().setId("CityB").setProvName("ProvA")
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").setFileName("CityB.zip")
                .setListener(offline).build());
        Await.until("the data failure is reported", () -> statuses.contains(10));
        server.stop(0);

        assertEquals(Integer.valueOf(10), statuses.get(statuses.size() - 1));
        assertTrue(offline.getDownloadedCityList().isEmpty());
    }
}
