/*
 * Logs a message and its throwable at Android's error level under the given tag.
 */
package app.tracker;

import android.util.Log;

public class TrackerLog {
    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
