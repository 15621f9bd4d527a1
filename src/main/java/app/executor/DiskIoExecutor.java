/*
 * Adapts the shared ExecutorManager to java.util.concurrent.Executor by passing each task to its
 * disk I/O runner.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class DiskIoExecutor implements Executor{

  public void execute(Runnable runnable) {
    ExecutorManager.getInstance().runOnDiskIo(runnable);
  }
}
