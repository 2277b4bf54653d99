package com.belratix.mandroid.thread;

import static org.junit.Assert.assertEquals;

import com.belratix.mandroid.pojo.CallbackResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Offline behaviors sent again: a request that gets no answer is reported as failed and handed back for a retry. */
@RunWith(RobolectricTestRunner.class)
public class CommonHttpTouchThreadTest {

    @Test
    public void anUnansweredRequestIsReportedFailedAndHandedBack() {
        String url = "http://127.0.0.1:1/mapp.php?uuid=1&evt=OBSC"; // nothing listens there
        CallbackResult[] got = new CallbackResult[1];
        new CommonHttpTouchThread(null, new String[] { url }, result -> got[0] = result).run();

        assertEquals(6, got[0].getStatus());
        assertEquals(Collections.singletonList(url), got[0].getResult());
    }
}
