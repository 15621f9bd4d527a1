/*
 * Provides one process-wide TaskExecutor that forwards every call to a delegate, which is a
 * DefaultExecutor from construction. The static BackgroundExecutor and DiskIoExecutor wrap it as
 * plain Executors. They call getInstance on each execute, so tasks always reach the delegate in
 * use at that moment.
 */
package app.executor;

import java.util.concurrent.Executor;

public class ExecutorManager extends TaskExecutor {
  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  public static volatile ExecutorManager instance;
  public TaskExecutor defaultExecutor;

  public static Executor backgroundExecutor = new BackgroundExecutor();
  public static Executor diskIoExecutor = new DiskIoExecutor();
  /**
   * Target of all forwarded calls; starts as defaultExecutor.
   */
  public TaskExecutor delegate;

  {
    defaultExecutor = new DefaultExecutor();
    delegate = defaultExecutor;
  }

  /**
   * The first check avoids locking once the instance exists, and the second, inside the lock,
   * stops two threads from each creating one.
   */
  public static TaskExecutor getInstance() {
    if (instance == null) {
      synchronized (ExecutorManager.class) {
        if (instance == null) {
          instance = new ExecutorManager();
        }
      }
    }
    return instance;
  }

  @Override
  public void runOnBackground(Runnable runnable) {
    delegate.runOnBackground(runnable);
  }

  @Override
  public void runOnDiskIo(Runnable runnable) {
    delegate.runOnDiskIo(runnable);
  }

  public static Executor getBackgroundExecutor() {
    return backgroundExecutor;
  }


  @Override
  public boolean isMainThread() {
    return delegate.isMainThread();
  }

  @Override
  public void runOnMainThread(Runnable runnable) {
    delegate.runOnMainThread(runnable);
  }
}
