package com.prirelor.translator.testutil;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Waits for network replies, which arrive on OkHttp threads and are posted to the main looper. */
public final class Await {

    private Await() {
    }

    /** Runs the main looper until the value is non-null and not false, at most 30 s (a slow machine). */
    public static <T> T until(Callable<T> value) throws Exception {
        // Thirty seconds of wall time, checked only between polls, so one slow call can run past
        // it.
        long end = System.currentTimeMillis() + 30000;
        T v;
        // A Boolean condition counts as unmet while false; any other non-null value ends the wait
        // and is returned.
        while ((v = value.call()) == null || Boolean.FALSE.equals(v)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return v;
    }
}
