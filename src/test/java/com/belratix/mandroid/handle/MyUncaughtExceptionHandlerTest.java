package com.belratix.mandroid.handle;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.thread.BehSendThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught crash handed over as a behavior to send. */
@RunWith(RobolectricTestRunner.class)
public class MyUncaughtExceptionHandlerTest {

    @Test
    public void aCrashIsQueuedUnderTheGivenNameFromTheGivenContext() {
        Context app = RuntimeEnvironment.getApplication();
        new MyUncaughtExceptionHandler(app, "ACC_ExCEPTION").uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Behavior crash = BehSendThread.getFromQueue();
        assertEquals("ACC_ExCEPTION", crash.getTag());
        assertEquals(app.getClass().getName(), crash.getSourceName());
        assertEquals(IllegalStateException.class.getName(), crash.getParams().get("exception"));
    }
}
