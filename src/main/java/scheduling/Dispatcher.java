/*
 * Keeps one shared instance that hands each task to the main thread's looper, so posted work runs
 * on that thread.
 */
package scheduling;

import android.os.Handler;
import android.os.Looper;

/** Runs tasks on the main thread. */
public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    public static Dispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
