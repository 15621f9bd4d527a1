/*
 * Abstract dispatcher whose subclasses choose the threads behind runOnBackground and
 * runOnMainThread. isMainThread reports which thread the caller is on.
 */
package app.executor;

/**
 * Runs work on a background thread, on the disk thread or on the main thread.
 */
public abstract class TaskExecutor {

    public abstract void runOnBackground(Runnable runnable);

    /** Disk work shares the background threads unless an executor has its own. */
    public void runOnDiskIo(Runnable runnable) {
        runOnBackground(runnable);
    }

    public abstract void runOnMainThread(Runnable runnable);

    public abstract boolean isMainThread();
}
