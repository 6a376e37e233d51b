/*
 * Checked exception used only as one shared instance; the private constructor allows no others.
 */
package app.core;

public final class CancelSignal extends Exception {
    public static final CancelSignal instance = new CancelSignal();

    private CancelSignal() {}
}
