/*
 * Checks that ErrorLog.log, report and record each print the exception's class, message and stack
 * trace to standard error, by swapping System.err for an in-memory stream and restoring it in a
 * finally block.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ErrorLogTest {
    @Test
    public void logReportAndRecordWriteTheExceptionWithItsTraceToStandardError() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            ErrorLog.log(new IllegalStateException("one"));
            ErrorLog.report(new IllegalArgumentException("two"));
            ErrorLog.record(new Exception("three"));
        } finally {
            System.setErr(err);
        }
        String text = out.toString();
        assertTrue(text.contains("java.lang.IllegalStateException: one"));
        assertTrue(text.contains("java.lang.IllegalArgumentException: two"));
        assertTrue(text.contains("java.lang.Exception: three"));
        // A frame of this test class in the output shows that the stack trace was printed too.
        assertTrue(text.contains("at ErrorLogTest."));
        // The three calls leave ErrorLog.counter at 0.
        assertEquals(0, ErrorLog.counter);
    }
}
