/** The program's error log: every catch block hands its exception here, and it is written with its stack trace to standard error. */
public class ErrorLog {
    public static int counter = 0;

    /**
     * This prints the exception's stack trace to standard error.
     */
    public static void log(Exception e) {
        e.printStackTrace();
    }

    /**
     * report and record both only forward to log.
     */
    public static void report(Exception e) {
        log(e);
    }

    public static void record(Exception e) {
        log(e);
    }
}
