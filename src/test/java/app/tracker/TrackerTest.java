/*
 * Tests the tracker package under Robolectric, reading Android's log through ShadowLog. One test
 * runs a task wrapped in ExceptionLoggingRunnable three ways: normally, with a runtime exception
 * that must be logged once with its thread name, creating method and cause, and with an Error that
 * must still propagate. The other test checks ExclusionFilter against its own ids and against a
 * set passed in.
 */
package app.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** app.tracker: exception logging for worker tasks, and the exclusion filter. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    @Test
    public void failuresAreLoggedWithTheirOriginAndErrorsStillThrow() {
        final boolean[] ran = {false};
        new ExceptionLoggingRunnable(() -> ran[0] = true, "worker").run();
        assertTrue(ran[0]);

        final IllegalStateException failure = new IllegalStateException("boom");
        ExceptionLoggingRunnable failing = new ExceptionLoggingRunnable(() -> {
            throw failure;
        }, "worker");
        // run returns normally here because the exception is logged instead of rethrown, which the
        // lines below check.
        failing.run();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("TrackerDr");
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).msg.startsWith("Thread:worker exception\n"));
        assertTrue("names where the task was made", logged.get(0).msg.contains("failuresAreLoggedWithTheirOriginAndErrorsStillThrow"));
        // The logged throwable must be the very exception thrown, not a wrapper.
        assertSame(failure, logged.get(0).throwable);

        final Error error = new Error("fatal");
        // Errors, unlike exceptions, come back out of run; assertThrows returns the thrown
        // instance for the identity check.
        assertSame(error, assertThrows(Error.class, new ExceptionLoggingRunnable(() -> {
            throw error;
        }, "worker")::run));
    }

    @Test
    public void exclusionFilterRejectsListedIds() {
        ExclusionFilter filter = new ExclusionFilter(new HashSet<>(Arrays.asList("a", "b")), new HashMap<>());
        assertFalse(filter.accepts("a"));
        assertTrue(filter.accepts("c"));
        // Once a set is given, only that set counts: "x" is rejected although the filter's own ids
        // lack it, and "a" passes although they hold it.
        assertFalse(filter.acceptsFrom(new HashSet<>(Arrays.asList("x")), "x"));
        assertTrue(filter.acceptsFrom(new HashSet<>(Arrays.asList("x")), "a"));
    }
}
