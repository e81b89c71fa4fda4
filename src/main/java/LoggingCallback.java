import com.mongodb.async.SingleResultCallback;

/** The callback of a MongoDB operation of the database menu: a failed operation's error goes to the error log. */
class LoggingCallback implements SingleResultCallback<Void> {
    final DatabaseMenu owner;

    LoggingCallback(DatabaseMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final Void result, final Throwable t) {
        // A null error means success and nothing is logged. Throwables that are not Exceptions are
        // wrapped so the log takes them.
        if (t != null) {
            ErrorLog.log(t instanceof Exception ? (Exception) t : new Exception(t));
        }
    }
}
