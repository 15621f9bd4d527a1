/*
 * Adapts the shared ExecutorManager to java.util.concurrent.Executor by passing each task to its
 * background runner.
 */
package app.executor;

import java.util.concurrent.Executor;

public final class BackgroundExecutor implements Executor {

  public void execute(Runnable runnable) {
    ExecutorManager.getInstance().runOnBackground(runnable);
  }
}
