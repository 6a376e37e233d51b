/*
 * Singleton checked exception whose stack trace is captured once, when the class loads.
 */
package app.core;

public final class TimeoutSignal extends Exception {
    public static final TimeoutSignal instance = new TimeoutSignal();

    private TimeoutSignal() {}
}
