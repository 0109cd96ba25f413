// Replacement for Firebase JobDispatcher's Trigger: an execution window in seconds from now.
package com.firebase.jobdispatcher;

public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad window " + windowStart + ".." + windowEnd);
        }
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    /** The job runs between windowStart and windowEnd seconds from now (here: at windowEnd). */
    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
