/*
 * Exposes a task's thread, cancellation, completion flag, error and TaskResult to callers.
 */
package app.table;

import app.util.TaskResult;

public interface BackgroundTask {
   Thread getThread();

   void cancel();

   boolean isDone();

   Throwable getError();

   TaskResult getResult();
}
