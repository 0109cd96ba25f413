package evtevik.com.jinidiet;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's AsyncTasks on the calling thread in tests, and drains the main looper. */
final class AppTasks {

    private AppTasks() {
    }

    /** Call before starting an activity; Robolectric resets it after each test. */
    static void inline() {
        // Runnable::run runs each AsyncTask's background work inside execute.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Delivers the results the tasks posted to the main thread.
        ShadowLooper.idleMainLooper();
    }
}
