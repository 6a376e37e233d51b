/*
 * Checked exception that carries a message and nothing more.
 */
package app.core;

public final class LinkException extends Exception {
    public LinkException(String message) {
        super(message);
    }
}
