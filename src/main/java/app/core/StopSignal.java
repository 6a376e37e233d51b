/*
 * Checked exception exposed only as one shared, prebuilt instance.
 */
package app.core;

public final class StopSignal extends Exception {
    public static final StopSignal instance = new StopSignal();

    private StopSignal() {}
}
