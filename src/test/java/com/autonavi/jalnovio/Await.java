package com.autonavi.jalnovio;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Waits for work the app hands to its own threads and to the main looper. */
public final class Await {
    private Await() {
    }

    /** Runs the main looper until condition holds, at most 60 s (a loaded machine is slow); fails naming what did not happen. */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting until " + what);
                }
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }
}
