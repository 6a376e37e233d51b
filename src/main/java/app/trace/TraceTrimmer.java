package app.trace;

/**
 * Shortens a stack trace.
 */
public interface TraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
