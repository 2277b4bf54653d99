package com.autonavi.minimap.log;

import com.autonavi.jalnovio.Await;
import com.autonavi.minimap.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.ApServer;

/** Job 20 (logging): a crash is written down and its log uploaded at the next start. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsUploadedAtTheNextStart() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("road camera list broke");
        });
        crashing.start();
        crashing.join();

        AppStart.launch();
        Await.until("the crash log is uploaded", () -> ApServer.posted("user_upload", "crash_upload").stream()
                .anyMatch(log -> log.optString("data").contains("road camera list broke")));
    }
}
