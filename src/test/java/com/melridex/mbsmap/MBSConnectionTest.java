package com.melridex.mbsmap;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** A fresh cached page is handed to the connection's listener. */
@RunWith(RobolectricTestRunner.class)
public class MBSConnectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCachedPageReachesTheListenerEvenWhenReturnTypeFourIsAskedFor() throws Exception {
        File file = tmp.newFile("page");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<mall/>".getBytes("utf-8"));
        out.close();
        final StringBuilder calls = new StringBuilder();
        MBSConnection connection = new MBSConnection(new MBSConnectionAsycCallbackListener() {
            public void onFailure(String tagName) {
                calls.append("failure ");
            }

            public void onSuccess(Document document, String tagName) {
                calls.append("document ");
            }

            public void onSuccess(InputStream inputStream, String tagName) {
                calls.append("stream ");
            }

            public void onSuccess(String tagName) {
                calls.append("success ");
            }

            public void onSuccess(String str, String tagName) {
                calls.append("name ");
            }
        });
        connection.setReturnType(4);

        connection.deliverLocalFile(file.getPath());

        assertEquals("document ", calls.toString());
    }
}
