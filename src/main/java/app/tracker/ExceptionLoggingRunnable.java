/*
 * Runs a wrapped task, logging any Exception it throws together with a label and the stack
 * captured at construction.
 */
package app.tracker;

import android.util.Log;

public class ExceptionLoggingRunnable implements Runnable {
    public final Runnable task;
    public final String threadName;
    // Stack trace of the code that created this runnable, reported if the task fails
    public final String originStack;

    public ExceptionLoggingRunnable(Runnable task, String name) {
        this.task = task;
        this.threadName = name;
        // Captured on the creating thread, so reports show who built the wrapper, not who ran it.
        this.originStack = Log.getStackTraceString(new RuntimeException("origin stacktrace"));
    }

    @Override
    public void run() {
        try {
            this.task.run();
        }
        catch (Exception e) {
            e.printStackTrace();
            TrackerLog.error("TrackerDr", "Thread:" + this.threadName + " exception\n" + this.originStack, e);
        }
    }
}
