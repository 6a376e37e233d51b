/*
 * One shared, message-less checked exception instance. A private constructor keeps it the only
 * one.
 */
package app.core;

public final class NoTraceException extends Exception {
    public static final NoTraceException instance = new NoTraceException();

    private NoTraceException() { }
}
