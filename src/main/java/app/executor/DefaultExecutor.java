/*
 * Runs background work on a fixed pool and main-thread work by posting to a Handler bound to the
 * main Looper. The Handler is built on first use. isMainThread compares the calling thread with
 * the main Looper's thread.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultExecutor extends TaskExecutor {
    public ExecutorService threadPool;
    public Handler mainHandler;
    public final Object lock = new Object();

    {
        // At most three tasks run at once; further tasks wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(3);
    }

    @Override
    public void runOnBackground(Runnable runnable) {
        threadPool.execute(runnable);
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Creates the Handler the first time main-thread work is posted; later calls reuse it.
        if (mainHandler == null) {
            synchronized (lock) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    @Override
    public boolean isMainThread() {
        // Returns true only when called on the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
